/*
 * Process-wide registry mapping names to Repository instances, kept in a lazily created static
 * Hashtable.
 */
package com.brirelin.repository;

import java.util.Hashtable;

public class RepositoryManager
{
    private static Hashtable _repositories;

    /**
     * Synchronized so concurrent first calls cannot create two tables.
     */
    private static synchronized Hashtable getRepositories()
    {
        if (null == _repositories)
        {
            _repositories = new Hashtable();
        }

        return _repositories;
    }

    /**
     * @param name name of the xml repository;
     */
    public static Repository getRepository(String name)
    {
        // Returns null when no repository is registered under name.
        return (Repository) getRepositories().get(name);
    }

    public static Repository registerXindiceRepository(
            String name,
            String baseURI,
            String collection, String docType)
    {
        XindiceRepository r = new XindiceRepository(baseURI, collection,docType);
        // Registering an existing name replaces the earlier repository; a null name throws
        // NullPointerException from Hashtable.
        getRepositories().put(name, r);
        return r;
    }

    /**
     * @param name name of the repository to remove
     */
    public static void removeRepository(String name)
    {
        getRepositories().remove(name);
    }
}
