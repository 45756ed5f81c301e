/*
 * Starts the print server: brings up the JavaFX toolkit, connects the databases, loads the printer
 * settings, then serves the registered routes over HTTP on port 9000.
 */
package renviro;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javafx.application.Platform;

public class RenviRo {

    public static void main(String[] args) throws IOException {
        int portNo = 9000;
        // CashDrawerOpen runs in a javafx.concurrent.Task, which needs the JavaFX toolkit.
        Platform.startup(() -> {
        });
        StaticData.StaticContents();
        // This must follow StaticContents, because SETTINGS_READ queries the client connection
        // that StaticContents opens.
        new UpdateSettings().SETTINGS_READ();
        HttpServer server = HttpServer.create(new InetSocketAddress(portNo), 0);
        server.setExecutor(Executors.newWorkStealingPool());
        //      URLS..
        Routes.PageRouts(server);
        server.start();
    }

}
