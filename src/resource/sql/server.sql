-- Server database (pos_server): the tables and columns that the print handlers read.
CREATE TABLE IF NOT EXISTS svr_sectionparent (
    sectionid INT PRIMARY KEY,
    sectionname VARCHAR(100) NOT NULL DEFAULT '',
    image VARCHAR(200) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS svr_tableparent (
    tableid INT PRIMARY KEY,
    tableno VARCHAR(50) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS svr_employeeparent (
    employeeid INT PRIMARY KEY,
    employeename VARCHAR(100) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS svr_coustomerparent (
    acid INT PRIMARY KEY,
    customername VARCHAR(100) NOT NULL DEFAULT '',
    phone VARCHAR(30) NOT NULL DEFAULT '',
    address VARCHAR(300),
    gstno VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS svr_kitchenparent (
    kitchenid INT PRIMARY KEY,
    kitchenname VARCHAR(100) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS svr_itemparent (
    basebarcode VARCHAR(50) PRIMARY KEY,
    itemname VARCHAR(200) NOT NULL DEFAULT '',
    kitchenid INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS svr_message (
    messageid INT PRIMARY KEY,
    message VARCHAR(200) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS svr_takeawaycharges (
    id INT PRIMARY KEY,
    takeaway_name VARCHAR(100) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS ord_invoiceheader (
    transactionid INT PRIMARY KEY,
    sectionid INT NOT NULL DEFAULT 0,
    tableno INT NOT NULL DEFAULT 0,
    staffid INT NOT NULL DEFAULT 0,
    order_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    cus_id INT NOT NULL DEFAULT 0,
    deliveryboy INT NOT NULL DEFAULT 0,
    takeawaytype INT NOT NULL DEFAULT 0,
    parceltype VARCHAR(5) NOT NULL DEFAULT 'I',
    dispatchtime DATETIME,
    tabletokenno VARCHAR(20) NOT NULL DEFAULT '',
    notificationsts VARCHAR(5) NOT NULL DEFAULT '',
    comments VARCHAR(500),
    catering_order INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ord_invoicechild (
    invoicedetailsid INT AUTO_INCREMENT PRIMARY KEY,
    transactionid INT NOT NULL,
    barcode VARCHAR(50) NOT NULL,
    kitid INT NOT NULL DEFAULT 0,
    RordQty DOUBLE NOT NULL DEFAULT 0,
    k_qty INT NOT NULL DEFAULT 0,
    unitprice DOUBLE NOT NULL DEFAULT 0,
    Rordsts INT NOT NULL DEFAULT 0,
    messageid INT NOT NULL DEFAULT 0,
    custommessage VARCHAR(300)
);
CREATE TABLE IF NOT EXISTS ord_voiddetails (
    id INT AUTO_INCREMENT PRIMARY KEY,
    invoiceid INT NOT NULL DEFAULT 0,
    itemid VARCHAR(50) NOT NULL,
    sectionid INT NOT NULL DEFAULT 0,
    tablenumber INT NOT NULL DEFAULT 0,
    employeeid INT NOT NULL DEFAULT 0,
    entrydate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    newqty DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS svr_invoiceparent (
    invoiceid INT PRIMARY KEY,
    billno INT NOT NULL DEFAULT 0,
    billingtime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    empid INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS svr_invoicechild (
    invoicechildid INT AUTO_INCREMENT PRIMARY KEY,
    invoiceid INT NOT NULL,
    itemcode VARCHAR(50) NOT NULL,
    itemquantity DOUBLE NOT NULL DEFAULT 0,
    unitprice DOUBLE NOT NULL DEFAULT 0
);
-- Printer specs: on#nw#host#port#copies#paper or on#usb#name#copies#paper, or off.
CREATE TABLE IF NOT EXISTS svr_section_wise_kot (
    id INT AUTO_INCREMENT PRIMARY KEY,
    section_id INT NOT NULL DEFAULT 0,
    kitchen_id INT NOT NULL DEFAULT 0,
    printer_name1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name3 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name4 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS svr_section_wise_consolidated (
    section_id INT PRIMARY KEY,
    printer_name1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS svr_section_wise_voidconsolidated (
    section_id INT PRIMARY KEY,
    printer_name1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS svr_section_wise_duebill (
    section_id INT PRIMARY KEY,
    printer_name1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer_name3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS pos_conskot_counter_wise (
    counter_id INT PRIMARY KEY,
    printer1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS pos_void_counter_wise (
    counter_id INT PRIMARY KEY,
    printer1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
CREATE TABLE IF NOT EXISTS pos_duebill_counter_wise (
    counter_id INT PRIMARY KEY,
    printer1 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer2 VARCHAR(200) NOT NULL DEFAULT 'off',
    printer3 VARCHAR(200) NOT NULL DEFAULT 'off'
);
