/*
 * Maps each HTTP path to the handler that serves it. HttpServer sends a request to the context
 * with the longest matching path prefix, so "/" catches every path not listed here.
 */
package renviro;

import WellaTo.Posduebillprint.duebillPosPrint;
import WellaTo.RootHandler;
import WellaTo.UpdateStaticContent;
import WellaTo.UsbPrinters;
import WellaTo.kotprint.ConskotPosPrint;
import WellaTo.kotprint.POSKotPrint;
import WellaTo.kotprint.VPOSConsolKotPrint;
import WellaTo.kotprint.VPOSKotPrint;
import WellaTo.voidprint.VoidPrint;

import com.sun.net.httpserver.HttpServer;

public class Routes {

    static void PageRouts(HttpServer server) {
        server.createContext("/", new RootHandler());
        server.createContext("/updateStatic", new UpdateStaticContent());
        server.createContext("/usbPrinters", new UsbPrinters());
        server.createContext("/voidPrint", new VoidPrint());
        server.createContext("/conskotPosPrint", new ConskotPosPrint());
        server.createContext("/conskotVposPrint", new VPOSConsolKotPrint());
        server.createContext("/kotPosPrint", new POSKotPrint());
        server.createContext("/kotVposPrint", new VPOSKotPrint());
        server.createContext("/duebillPosPrint", new duebillPosPrint());
        // This path is served by its own VoidPrint instance, the same handler class as /voidPrint.
        server.createContext("/duebillVposPrint", new VoidPrint());
        // A request here with the right password reloads the settings from the database while the
        // server keeps running.
        server.createContext("/updateSettings", new UpdateSettings());
    }
}
