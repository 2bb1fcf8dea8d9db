/*
 * Declares empty model, view and presenter interfaces, so there is nothing to implement.
 */
package com.selrozo.app.presenter.message;

public interface MessageContract {

    interface IMessageModel{



    }

    interface IMessageView{



    }

    interface IMessagePresenter{


    }

}
