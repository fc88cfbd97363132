/*
 * Unchecked repository failure, built either from a reason string or from a wrapped cause and its
 * message.
 */
package com.brirelin.repository;

public class RepositoryException extends RuntimeException
{
    private String _reason;

    public RepositoryException(String reason)
    {
        super(reason);
        _reason = reason;
    }

    public RepositoryException(Throwable e)
    {
        super(e.getMessage(), e);
        _reason = e.getMessage();
    }
}
