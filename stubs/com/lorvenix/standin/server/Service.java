/*
 * Part of the local server stand-in (see LocalServer): it stands for the servers the app's code
 * calls, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import java.io.IOException;

/**
 * One stood-in service: the host names it answers and its handler. A new service is one class
 * implementing this, listed in LocalServer.createServices(). A service keeps its files under
 * {@code LocalServer.dataDir(name)}.
 */
public interface Service {

    /** Host names (lower case) whose requests, over HTTPS and HTTP, come to this service. */
    String[] hosts();

    /**
     * Answers the request (one of the Request answer methods); an exception gives a 500. A request
     * left unanswered goes on to the host's next service.
     */
    void handle(Request request) throws IOException;
}
