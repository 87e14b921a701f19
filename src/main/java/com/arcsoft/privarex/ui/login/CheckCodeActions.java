/*
 * The contract between CheckCodePanel and the screen that hosts it. The panel gathers the inputs
 * and the host makes the requests.
 */
package com.arcsoft.privarex.ui.login;

/**
 * What CheckCodePanel asks its host to do: request a check code for an account, or submit the
 * code with a password as a registration or as a new password. The action is "Register" or
 * "ForgetPassword".
 */
public interface CheckCodeActions {
    /**
     * In LoginActivity's implementation, any action other than "Register", compared ignoring case,
     * asks for the forgot-password code.
     */
    void requestCheckCode(String account, String password, String action);

    void submitRegistration(String account, String password, String checkCode);

    void submitNewPassword(String account, String password, String checkCode);
}
