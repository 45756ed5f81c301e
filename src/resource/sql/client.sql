-- Client database (pos_client): the print settings that UpdateSettings and POSKotPrint read.
CREATE TABLE IF NOT EXISTS svr_settings (
    name VARCHAR(100) PRIMARY KEY,
    sts VARCHAR(50) NOT NULL DEFAULT '',
    data VARCHAR(200) NOT NULL DEFAULT ''
);
