package WellaTo.kotprint;

import Controller.Package_Printing.EposPrintingInterface;

import Utility.StaticObjects;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.BitonalOrderedDither;
import com.github.anastaciocintra.escpos.image.CoffeeImageImpl;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.github.anastaciocintra.output.PrinterOutputStream;
import com.github.anastaciocintra.output.TcpIpOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.PrintService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;
import renviro.UpdateSettings;

public class POSKotPrint implements HttpHandler {

    private Style.FontName font;
    private Style.FontSize fontwidth, fontheight;
    private final JSONArray ErrorPrinters = new JSONArray();
    private UpdateSettings ob_settings = new UpdateSettings();

    /**
     * Requests take turns, as ErrorPrinters and the font fields belong to one request at a time.
     */
    @Override
    public synchronized void handle(HttpExchange he) throws IOException {
        try {
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));
            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                int transactionid = obj.getInt("TRANSACTIONID");
                int KOTorDUPKOT = obj.getInt("KOTorDUPKOT");
                JSONArray ERROR_JSON = obj.getJSONArray("ERROR_JSON");
                ErrorPrinters.clear();
                //  KOTorDUPKOT=0 ->KOT
                //  KOTorDUPKOT=1 ->DUPKOT
                //if any of the kitchen status=1 then run insted of order
                int ORDERorRUNNINGORDER=0;
                String appendRsts="";
                ResultSet rc = StaticData.SERVER_TableSelection_SELECTION("select count(invoicedetailsid) as count from ord_invoicechild where transactionid=" + transactionid + " and Rordsts=1");
                rc.next();                
                if(rc.getInt("count")==0){
                	appendRsts=" and Rordsts=0 ";
                	ORDERorRUNNINGORDER=0;
                }else{
                	appendRsts=" and Rordsts=1 ";
                	ORDERorRUNNINGORDER=1;
                }
                
                String append_error_kid=" ";
                if(!ERROR_JSON.isEmpty()){
	                append_error_kid=" and (";
		                for (int i = 0; i < ERROR_JSON.length(); i++) 
		                {
		                	if( i==ERROR_JSON.length()-1){
		                		append_error_kid+=" kitid="+String.valueOf(ERROR_JSON.getJSONObject(i).getInt("KitchenId"))+" ) ";
		                	}else{
		                		append_error_kid+=" kitid="+String.valueOf(ERROR_JSON.getJSONObject(i).getInt("KitchenId")) +" or ";
		                	}
		                }
                }
               
                ResultSet rs_section= StaticData.SERVER_TableSelection_SELECTION("select sectionid from ord_invoiceheader where transactionid="+transactionid);
                rs_section.next();
                ResultSet rss = StaticData.SERVER_TableSelection_SELECTION("SELECT kitid,kitchenname from ord_invoicechild inner join svr_kitchenparent on kitchenid=kitid where transactionid=" + transactionid + appendRsts+append_error_kid+" group by kitid ");
                while (rss.next()) {
                    
                    	if(rs_section.getInt("sectionid")!=0){
                		ResultSet rsp= StaticData.SERVER_TableSelection_SELECTION("select printer_name1,printer_name2,printer_name3,printer_name4 from svr_section_wise_kot where kitchen_id="+rss.getInt("kitid")+" and section_id="+rs_section.getInt("sectionid"));
                		// A kitchen without a printer row for this section prints nothing.
                		if (rsp.next()) {
                		 System.out.println(rss.getInt("kitid")+" and section_id="+rs_section.getInt("sectionid"));
                		 
                		//printer 1
                		String printerdata=rsp.getString("printer_name1");
                		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                transactionid,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                ORDERorRUNNINGORDER,
                                appendRsts,
                                rss.getInt("kitid"),
                                KOTorDUPKOT,
                                rss.getString("kitchenname"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                        );
                			}
                		
                		//printer 2
                		printerdata=rsp.getString("printer_name2");
                		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                transactionid,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                ORDERorRUNNINGORDER,
                                appendRsts,
                                rss.getInt("kitid"),
                                KOTorDUPKOT,
                                rss.getString("kitchenname"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                        );
                			}
                		
                		
                		
                		printerdata=rsp.getString("printer_name3");
                		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                transactionid,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                ORDERorRUNNINGORDER,
                                appendRsts,
                                rss.getInt("kitid"),
                                KOTorDUPKOT,
                                rss.getString("kitchenname"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                        );
                			}
                		
                		printerdata=rsp.getString("printer_name4");
                		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                transactionid,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                ORDERorRUNNINGORDER,
                                appendRsts,
                                rss.getInt("kitid"),
                                KOTorDUPKOT,
                                rss.getString("kitchenname"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                        );
                			}
                		}
                		
                		
                          
                	
                		}else{
                			//printing when section is not selected
                			ResultSet rsp= StaticData.SERVER_TableSelection_SELECTION("select printer_name1,printer_name2,printer_name3,printer_name4 from svr_section_wise_kot where kitchen_id="+rss.getInt("kitid")+" order by id desc limit 1");
                		if (rsp.next()) {//printer 1
                		 String printerdata=rsp.getString("printer_name1");
                 		
                 		
                 		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                 		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                 ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                 transactionid,
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                 ORDERorRUNNINGORDER,
                                 appendRsts,
                                 rss.getInt("kitid"),
                                 KOTorDUPKOT,
                                 rss.getString("kitchenname"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                         );
                             	}
                 		
                 		//printer2
                 		printerdata=rsp.getString("printer_name2");
                 		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                 		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                 ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                 transactionid,
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                 ORDERorRUNNINGORDER,
                                 appendRsts,
                                 rss.getInt("kitid"),
                                 KOTorDUPKOT,
                                 rss.getString("kitchenname"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                         );
                             	}
                 		
                 		
                 		//printer3
                 		printerdata=rsp.getString("printer_name3");
                 		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                 		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                 ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                 transactionid,
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                 ORDERorRUNNINGORDER,
                                 appendRsts,
                                 rss.getInt("kitid"),
                                 KOTorDUPKOT,
                                 rss.getString("kitchenname"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                         );
                             	}
                 		
                 		//printer 4
                 		printerdata=rsp.getString("printer_name4");
                 		if ((ob_settings.Printertypesanddata(printerdata, "STATUS")).contentEquals("ON")) {
                 		PrintKot(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                 ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                 transactionid,
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                 ORDERorRUNNINGORDER,
                                 appendRsts,
                                 rss.getInt("kitid"),
                                 KOTorDUPKOT,
                                 rss.getString("kitchenname"),
                                 Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY"))
                         );
                             	}
                             	
                         	
                }
                		}
                }
              
                obj.put("ERROR_JSON", ErrorPrinters);
                StaticData.ServerResponce(200, obj.toString(), he);
            } else {
                //invalid credential
                StaticData.ServerResponce(401, "invalid Credential", he);
            }

        } catch (Exception e) {
            //some error has occured
            Logger.getLogger(POSKotPrint.class.getName()).log(Level.SEVERE, null, e);
            StaticData.ServerResponce(400, "", he);
        }
    }

    private void PrintKot(String printnameORip,
            int portno,
            String printertype,
            int transactionid, int papersize, int Runningflag, String appendRsts, int kitchenid, int kotORduplicate, String kitchenname, int noofcopy) {
        EscPos escpos = null;
        try {
            for (int i = 0; i < noofcopy; i++) {
                escpos = null;

                if (printertype.contentEquals("NW")) {
                    if (StaticData.PrinterOnlineOrNot(printnameORip, portno)) {
                        TcpIpOutputStream tcp = new TcpIpOutputStream(printnameORip, portno);
                        escpos = new EscPos(tcp);
                    }
                } else {
                    PrintService printService = PrinterOutputStream.getPrintServiceByName(printnameORip);
                    PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
                    escpos = new EscPos(printerOutputStream);
                }

                escpos.initializePrinter();
                EposPrintingInterface eposMethods = new EposPrintingInterface();

                ResultSet rs = StaticData.SERVER_TableSelection_SELECTION("select b.tableno as tableno,ifnull(employeename,'') as employeename,a.sectionid as sectionid,order_time,d.customername as customername,d.phone as phone,d.address as address,d.gstno as gstno,deliveryboy,takeawaytype,parceltype,dispatchtime,cus_id,tabletokenno,notificationsts,dispatchtime,a.comments as comments,a.catering_order as catering_order from ord_invoiceheader a left join svr_employeeparent on staffid=employeeid left join svr_tableparent b on b.tableid=a.tableno left join svr_coustomerparent as d on d.acid=cus_id where transactionid=" + transactionid);
                rs.next();

                ResultSet srs = StaticData.SERVER_TableSelection_SELECTION("select sectionname,image from svr_sectionparent where sectionid=" + rs.getInt("sectionid"));
                srs.next();

                //LOGO
                ResultSet r = StaticData.CLIENT_TableSelection_SELECTION("select sts from svr_settings where name='pos_kotlogo'");
                if (r.next()) {
                    if (r.getString("sts").contentEquals("A")) {
                        File imgFile = new File(StaticData.sectioniconpath + srs.getString("image"));
                        if (!imgFile.exists()) {
                            imgFile = new File(StaticData.defaulticonpath + "kot.png");
                        }
                        BitImageWrapper imageWrapper = new BitImageWrapper();
                        imageWrapper.setJustification(EscPosConst.Justification.Center);

                        BufferedImage img = ImageIO.read(imgFile);

                        BitonalOrderedDither algorithm = new BitonalOrderedDither();
                        EscPosImage escposImage = new EscPosImage(new CoffeeImageImpl(img), algorithm);
                        escpos.write(imageWrapper, escposImage);

                        escpos.feed(1);
                    }
                }
                getFontProperties(1);
                //TOKEN NO
                if (!rs.getString("tabletokenno").isEmpty()) {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Token No : " + rs.getString("tabletokenno"));
                } else {
                    // table name
                    if (rs.getString("tableno") != null) {
                        escpos
                                .writeLF(new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setBold(true)
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Table : " + rs.getString("tableno"));
                    }
                }
                getFontProperties(2);
                //section
                if (rs.getInt("catering_order") == 0) {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Section : " + srs.getString(1));
                } else {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Catering");
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Order No : " + rs.getString("catering_order"));
                }

                //staff
                if (!rs.getString("employeename").isEmpty()) {
                    getFontProperties(3);
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center).setFontName(font).setFontSize(fontwidth, fontheight), "Staff : " + rs.getString("employeename"));
                }
                getFontProperties(4);
                escpos
                        .writeLF(new Style()
                                .setJustification(EscPosConst.Justification.Center)
                                .setFontName(font)
                                .setFontSize(fontwidth, fontheight),
                                "Date & Time : "
                                + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("order_time"), 2, 3));

                getFontProperties(5);
                switch (rs.getString("parceltype")) {
                    case "I":
                        escpos
                                .writeLF(new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Order Mode : Dine In");
                        break;
                    case "T":
                        srs = StaticData.SERVER_TableSelection_SELECTION("select takeaway_name from svr_takeawaycharges where id=" + rs.getInt("takeawaytype"));
                        srs.next();
                        escpos
                                .writeLF(new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Order Mode : Takeaway ("+srs.getString("takeaway_name") +")");
                        break;
                    case "D":
                        if (rs.getInt("deliveryboy") == 0) {
                            escpos
                                    .writeLF(new Style()
                                            .setJustification(EscPosConst.Justification.Center)
                                            .setFontName(font)
                                            .setFontSize(fontwidth, fontheight),
                                            "Order Mode : Delivery");
                        } else {
                            srs = StaticData.SERVER_TableSelection_SELECTION("select employeename from svr_employeeparent where employeeid=" + rs.getInt("deliveryboy"));
                            srs.next();
                            escpos
                                    .writeLF(new Style()
                                            .setJustification(EscPosConst.Justification.Center)
                                            .setFontName(font)
                                            .setFontSize(fontwidth, fontheight),
                                            "Order Mode : Delivery ("
                                            + srs.getString(1) + ")");
                        }

                        break;
                }
                String str = "";
                if (Runningflag != 0) {
                    str = "(*** Running **** )";
                }
                if (rs.getString("notificationsts").contentEquals("N")) {
                    str += "[Bill Hold]";
                }
                escpos
                        .writeLF(new Style()
                                .setJustification(EscPosConst.Justification.Center),
                                eposMethods.DashedLine(papersize)
                        );
                //KOT or DUPLICATE KOT
                getFontProperties(6);
                if (kotORduplicate == 0) {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "KOT:" + transactionid + str
                            );
                } else {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Dup KOT:" + transactionid + str
                            );
                }

                if (rs.getString("notificationsts").contentEquals("N")) {
                    if (rs.getString("dispatchtime") != null) {
                        getFontProperties(7);
                        escpos
                                .writeLF(new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Del Time : "
                                        + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("dispatchtime"), 2, 3));
                    }
                }
                escpos
                        .writeLF(new Style()
                                .setJustification(EscPosConst.Justification.Center),
                                eposMethods.DashedLine(papersize)
                        );

                if (UpdateSettings.POSKOT_settings_kot_cus_info.contentEquals("on")) {
                    //cus_info
                    if (rs.getInt("cus_id") != 0) {
                        getFontProperties(8);
                        escpos
                                .writeLF(new Style()
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Customer : " + rs.getString("customername")
                                );
                        escpos
                                .writeLF(new Style()
                                        .setFontName(font)
                                        .setFontSize(fontwidth, fontheight),
                                        "Phone : " + rs.getString("phone")
                                );
                        if (rs.getString("gstno") != null) {
                            if (!rs.getString("gstno").isEmpty()) {
                                escpos
                                        .writeLF(new Style()
                                                .setFontName(font)
                                                .setFontSize(fontwidth, fontheight),
                                                "Tax No : " + rs.getString("gstno")
                                        );
                            }
                        }

                        if (rs.getString("address") != null) {
                            if (!rs.getString("address").isEmpty()) {
                                escpos
                                        .writeLF(new Style()
                                                .setFontName(font)
                                                .setFontSize(fontwidth, fontheight),
                                                "Address : " + rs.getString("address")
                                        );
                            }
                        }
                        escpos
                                .writeLF(new Style()
                                        .setJustification(EscPosConst.Justification.Center),
                                        eposMethods.DashedLine(papersize)
                                );
                    }
                }

                getFontProperties(9);
                escpos
                        .writeLF(new Style()
                                .setBold(true)
                                .setFontName(font)
                                .setFontSize(fontwidth, fontheight),
                                "QTY ITEM NAME");
                escpos
                        .writeLF(new Style()
                                .setJustification(EscPosConst.Justification.Center),
                                eposMethods.DashedLine(papersize)
                        );
                int c = 0;
                double tot_price = 0;
                ResultSet rst = StaticData.SERVER_TableSelection_SELECTION("select Rordsts,itemname,k_qty,unitprice,b.RordQty as qty,messageid,ifnull(custommessage,'') as custommessage from svr_itemparent a inner join ord_invoicechild b on b.barcode=a.basebarcode where kitid=" + kitchenid + " and transactionid=" + transactionid + appendRsts);
                //for with message
                while (rst.next()) {
                    double qnty = rst.getDouble("qty");
                    int qty = (int) qnty;
                    String qstring = "";
                    if (qnty == qty) {
                        qstring = String.valueOf(qty);
                    } else {
                        qstring = String.valueOf(qnty);
                    }
                    getFontProperties(10);

                    tot_price += (qnty * rst.getDouble("unitprice"));
                    escpos
                            .write(new Style()
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    eposMethods.MultiDataSingleLine(qstring + " ", 4, 'L') + rst.getString("itemname")
                            );
                    escpos.feed(1);
                    String msg = "";

                    if (!rst.getString("custommessage").isEmpty()) {
                        msg = rst.getString("custommessage");
                    }
                    if (rst.getInt("messageid") != 0) {
                        ResultSet rt = StaticData.SERVER_TableSelection_SELECTION("select message from svr_message where messageid=" + rst.getInt("messageid"));
                        if (rt.next()) {
                            msg += " " + rt.getString("message");
                        }
                    }
                    if (!msg.trim().isEmpty()) {
                        getFontProperties(11);
                        if (rst.getInt("k_qty") == 0) {
                            escpos
                                    .writeLF(new Style()
                                            .setFontName(font)
                                            .setFontSize(fontwidth, fontheight),
                                            "  --> " + msg.toLowerCase()
                                    );
                        } else {
                            escpos
                                    .writeLF(new Style()
                                            .setFontName(font)
                                            .setFontSize(fontwidth, fontheight),
                                            "  --> " + msg.toLowerCase() + " " + rst.getInt("k_qty")
                                    );
                        }

                    }

                    c++;
                }
                escpos
                        .writeLF(new Style()
                                .setJustification(EscPosConst.Justification.Center),
                                eposMethods.DashedLine(papersize)
                        );
                getFontProperties(9);
                escpos
                        .writeLF(new Style()
                                .setBold(true)
                                .setFontName(font)
                                .setFontSize(fontwidth, fontheight),
                                "Total Items : " + c
                        );

                if (UpdateSettings.POSKOT_setting_kottoatalprice.contains("D")) {
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center),
                                    eposMethods.DoubleDashedLine(papersize)
                            );
                }
                //other items if setting is on
                r = StaticData.CLIENT_TableSelection_SELECTION("select sts from svr_settings where name='kot_otheritems'");
                if (r.next()) {
                    if (r.getString("sts").contentEquals("A")) {
                        getFontProperties(12);
                        c = 0;
                        escpos
                                .feed(1);
                        rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,RordQty as qty from ord_invoicechild as o inner join svr_itemparent on o.barcode=basebarcode where kitid != " + kitchenid + " and transactionid=" + transactionid + appendRsts);
                        while (rst.next()) {
                            if (c == 0) {
                                escpos.writeLF(new Style().setFontName(font).setFontSize(fontwidth, fontheight), "OTHER ITEMS");
                                c = c + 1;
                            }
                            double qnty = rst.getDouble("qty");
                            int qty = (int) qnty;
                            String qstring = "";
                            if (qnty == qty) {
                                qstring = String.valueOf(qty);
                            } else {
                                qstring = String.valueOf(qnty);
                            }
                            escpos
                                    .writeLF(new Style()
                                            .setFontName(font)
                                            .setFontSize(fontwidth, fontheight),
                                            qstring + " x " + rst.getString("itemname"));
                        }
                    }
                }

                if (UpdateSettings.POSKOT_setting_kottoatalprice.contains("A")) {
                    getFontProperties(13);
                    escpos
                            .writeLF(new Style()
                                    .setBold(true)
                                    .setFontName(font)
                                    .setFontSize(fontwidth, fontheight),
                                    "Total Price : " + String.valueOf(tot_price));
                    escpos
                            .writeLF(new Style()
                                    .setJustification(EscPosConst.Justification.Center),
                                    eposMethods.DoubleDashedLine(papersize)
                            );
                }
                //remarks
                if (rs.getString("comments") != null && !rs.getString("comments").isEmpty()) {
                    getFontProperties(9);
                    escpos
                            .feed(1);
                    escpos.writeLF(new Style().setFontName(font).setFontSize(fontwidth, fontheight), "Remarks : " + rs.getString("comments"));
                }

                escpos.feed(4);
                escpos.cut(EscPos.CutMode.PART);

                try {
                    if (UpdateSettings.POSKOT_kotbill_beepsound.contentEquals("on")) {
                        byte[] beep = new byte[]{EscPosConst.ESC, 'B', '\u0002', '\u0001'};
                        escpos.write(beep, 0, beep.length);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(POSKotPrint.class.getName()).log(Level.SEVERE, null, ex);
                }

                escpos.close();
            }
        } catch (Exception ex) {
            //when some error has occured
            StaticData.ClosePrinter(escpos);
            JSONObject obj = new JSONObject();
            try {
                obj.put("KitchenName", kitchenname);
                obj.put("PrinterName", printnameORip);
                obj.put("KitchenId", kitchenid);
                obj.put("noofcopy", 1);
                obj.put("PortNumber", portno);
                ErrorPrinters.put(obj);
            } catch (JSONException js) {
            }
            Logger.getLogger(POSKotPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void getFontProperties(int settingIndex) {
        //for default to get font properties
        font = Style.FontName.Font_A_Default;
        fontwidth = Style.FontSize._1;
        fontheight = Style.FontSize._1;
        try {
            ResultSet rsst = StaticData.CLIENT_TableSelection_SELECTION("select sts,data from svr_settings where name='kot_s" + settingIndex + "font'");
            if (rsst.next()) {
                switch (rsst.getString("sts")) {
                    case "A":
                        font = Style.FontName.Font_A_Default;
                        break;
                    case "B":
                        font = Style.FontName.Font_B;
                        break;
                    default:
                        font = Style.FontName.Font_C;
                        break;
                }
                String[] list = rsst.getString("data").split("#");
                try {
                    switch (list[0]) {
                        case "1":
                            fontwidth = Style.FontSize._1;
                            break;
                        case "2":
                            fontwidth = Style.FontSize._2;
                            break;
                        case "3":
                            fontwidth = Style.FontSize._3;
                            break;
                        case "4":
                            fontwidth = Style.FontSize._4;
                            break;
                        case "5":
                            fontwidth = Style.FontSize._5;
                            break;
                        case "6":
                            fontwidth = Style.FontSize._6;
                            break;
                        case "7":
                            fontwidth = Style.FontSize._7;
                            break;
                        default:
                            fontwidth = Style.FontSize._8;
                            break;
                    }
                    switch (list[1]) {
                        case "1":
                            fontheight = Style.FontSize._1;
                            break;
                        case "2":
                            fontheight = Style.FontSize._2;
                            break;
                        case "3":
                            fontheight = Style.FontSize._3;
                            break;
                        case "4":
                            fontheight = Style.FontSize._4;
                            break;
                        case "5":
                            fontheight = Style.FontSize._5;
                            break;
                        case "6":
                            fontheight = Style.FontSize._6;
                            break;
                        case "7":
                            fontheight = Style.FontSize._7;
                            break;
                        default:
                            fontheight = Style.FontSize._8;
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(POSKotPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
