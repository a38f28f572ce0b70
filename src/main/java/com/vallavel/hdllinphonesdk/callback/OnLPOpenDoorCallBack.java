/*
 * Reports the outcome of opening a door: success, or an error message.
 */
package com.vallavel.hdllinphonesdk.callback;

//开门结果回调
public interface OnLPOpenDoorCallBack {
    void onOpenSuccess();

    void onOpenError(String mes);
}
