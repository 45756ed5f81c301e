package renviro;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ReadRequestPayload {

    /**
     * Returns the whole request body, read as UTF-8.
     */
    public String readPayload(HttpExchange he) throws IOException {
        return new String(he.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
