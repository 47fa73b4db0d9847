/*
 * Checked exception for errors reported by the server, with an optional message.
 */
package com.github.lorsavan.exception;

/**
 * Description: 自定义服务器异常
 */
public class ServerException extends Exception {
    public ServerException() {

    }

    public ServerException(String message) {
        super(message);
    }

}
