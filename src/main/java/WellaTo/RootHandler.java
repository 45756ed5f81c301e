package WellaTo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import renviro.StaticData;

/**
 * Answers every path that no other handler is routed to.
 */
public class RootHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange he) throws IOException {
        StaticData.ServerResponce(200, "Print server is running", he);
    }
}
