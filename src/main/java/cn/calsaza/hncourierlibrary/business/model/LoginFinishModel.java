/*
 * Gson fills userID from the page's JSON; it stays 0 when the key is absent.
 */
package cn.calsaza.hncourierlibrary.business.model;

/** 登录完成: what the page sends when the courier has logged in. */
public class LoginFinishModel {
    private int userID;

    public int getUserID() {
        return userID;
    }
}
