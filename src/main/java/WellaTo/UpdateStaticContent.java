/*
 * Checks a JSON request's LOGIN_PASS and, on an exact match, calls StaticData.StaticContents
 * before answering success.
 */
package WellaTo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;

/**
 * Rereads dbinfo.xml and reconnects both databases when the JSON body's LOGIN_PASS matches.
 */
public class UpdateStaticContent implements HttpHandler {

    @Override
    public void handle(HttpExchange he) throws IOException {
        try {
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));
            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                StaticData.StaticContents();
                StaticData.ServerResponce(200, "success", he);
            } else {
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception e) {
            // A body that is not JSON, a missing LOGIN_PASS, or a failure inside StaticContents
            // all answer 400 with an empty body.
            StaticData.ServerResponce(400, "", he);
        }
    }
}
