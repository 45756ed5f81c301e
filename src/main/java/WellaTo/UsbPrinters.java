/*
 * Lists the names of the print services visible to the Java print system through an HTTP handler.
 */
package WellaTo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.json.JSONObject;

import renviro.StaticData;

/**
 * Lists the locally installed print services and returns their names as a
 * JSON object keyed by position.
 */
public class UsbPrinters implements HttpHandler {

    @Override
    public void handle(HttpExchange he) throws IOException {
        try {
            // Passing null for both filters asks for every print service. Keys start at "1", so
            // two services give {"1":"first","2":"second"} in lookup order.
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
            JSONObject obj = new JSONObject();
            int i = 1;
            for (PrintService printService : printServices) {
                obj.put(String.valueOf(i), printService.getName());
                i++;
            }
            // No services and any exception both produce the same 400 "No printer found" reply.
            if (obj.length() != 0) {
                StaticData.ServerResponce(200, obj.toString(), he);
            } else {
                StaticData.ServerResponce(400, "No printer found", he);
            }
        } catch (Exception e) {
            StaticData.ServerResponce(400, "No printer found", he);
        }
    }

}
