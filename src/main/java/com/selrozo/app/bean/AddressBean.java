/*
 * Holds one address: an id and a single text that joins the region and the detailed address.
 */
package com.selrozo.app.bean;

public class AddressBean {
    /**
     * Integer, not int, so an unset id stays null instead of 0.
     */
    private Integer id;
    private String address;//地区,详细地址

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "AddressBean{" +
                "id=" + id +
                ", address='" + address + '\'' +
                '}';
    }
}
