/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.exception.DbException: thrown where a download record
 * can't be read or written.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
