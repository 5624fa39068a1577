/*
 * Part of the local server stand-in (see LocalServer): it stands for the connectivity check the
 * app's util/ConnectivityChecker calls, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import java.io.IOException;

/**
 * The connectivity check: GET /generate_204 answers 204 with an empty body (what
 * util/ConnectivityChecker takes as "online"); any other path is not found.
 */
public class ConnectivityService implements Service {

    @Override
    public String[] hosts() {
        return new String[]{"clients3.google.com"};
    }

    @Override
    public void handle(Request request) throws IOException {
        if (request.path().equals("/generate_204")) {
            request.status(204);
        } else {
            request.notFound();
        }
    }
}
