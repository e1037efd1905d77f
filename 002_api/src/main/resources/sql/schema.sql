-- The pay server's tables (MariaDB) and the seed rows its jobs need. Loaded by bin/db-setup.sh.
SET NAMES utf8mb4;

DROP TABLE IF EXISTS account;
CREATE TABLE account (
  id BIGINT NOT NULL AUTO_INCREMENT,
  asset DECIMAL(16,2) NOT NULL DEFAULT 0,
  bonusasset DECIMAL(16,2) NOT NULL DEFAULT 0,
  freezeasset DECIMAL(16,2) NOT NULL DEFAULT 0,
  freezebonusasset DECIMAL(16,2) NOT NULL DEFAULT 0,
  ddbassetnoincome DECIMAL(16,2) NOT NULL DEFAULT 0,
  ddbassetwithincome DECIMAL(16,2) NOT NULL DEFAULT 0,
  ddbincome DECIMAL(16,2) NOT NULL DEFAULT 0,
  itemasset DECIMAL(16,2) NOT NULL DEFAULT 0,
  idcardno VARCHAR(255),
  realname VARCHAR(255),
  birthday VARCHAR(255),
  paypassword VARCHAR(255),
  payoffpwderrornum INT NOT NULL DEFAULT 0,
  tradecount INT NOT NULL DEFAULT 0,
  registtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_bankcard;
CREATE TABLE account_bankcard (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  bankname VARCHAR(255),
  bankcardno VARCHAR(255),
  bankphone VARCHAR(255),
  tag TINYINT,
  status TINYINT,
  securitypaytype VARCHAR(255),
  usesecuritytype TINYINT,
  lastpayresult VARCHAR(255),
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_bankcard_sign;
CREATE TABLE account_bankcard_sign (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  securitychannel TINYINT,
  status TINYINT,
  bindno VARCHAR(255),
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_bonus;
CREATE TABLE account_bonus (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  bonus DECIMAL(16,2) NOT NULL DEFAULT 0,
  tradeid BIGINT,
  inouttype TINYINT,
  title VARCHAR(255),
  bonustype INT NOT NULL DEFAULT 0,
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_coupons;
CREATE TABLE account_coupons (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  money DECIMAL(16,2) NOT NULL DEFAULT 0,
  tradeid BIGINT,
  selfitemid BIGINT,
  usemoney DECIMAL(16,2) NOT NULL DEFAULT 0,
  status TINYINT,
  usetime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_currentproduct;
CREATE TABLE account_currentproduct (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  itemid BIGINT,
  amount DECIMAL(16,2) NOT NULL DEFAULT 0,
  restamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  redemptionamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  purchasingday DATE,
  interestday DATE,
  interestamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  totalinterestamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  redemptioninterestamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_independent_authentication;
CREATE TABLE account_independent_authentication (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  bankname VARCHAR(255),
  bankcardno VARCHAR(255),
  bankphone VARCHAR(255),
  idcardno VARCHAR(255),
  realname VARCHAR(255),
  status TINYINT,
  platform TINYINT,
  ver VARCHAR(255),
  ip VARCHAR(255),
  terminalid VARCHAR(255),
  channel VARCHAR(255),
  securityamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  securitychannel TINYINT,
  securitytype TINYINT,
  orderid VARCHAR(255),
  securitysuccesstime DATETIME,
  createtime DATETIME,
  updatetime DATETIME,
  json TEXT,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_inout;
CREATE TABLE account_inout (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  amount DECIMAL(16,2) NOT NULL DEFAULT 0,
  inouttype TINYINT,
  biztype TINYINT,
  title VARCHAR(255),
  isshow TINYINT,
  restamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  tradeid BIGINT,
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_selfitem;
CREATE TABLE account_selfitem (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  itemid BIGINT,
  amount DECIMAL(16,2) NOT NULL DEFAULT 0,
  restamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  pcs DECIMAL(16,2) NOT NULL DEFAULT 0,
  unitprice DECIMAL(16,2) NOT NULL DEFAULT 0,
  status TINYINT,
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS account_trade;
CREATE TABLE account_trade (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  amount DECIMAL(16,2) NOT NULL DEFAULT 0,
  bonusamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  assetamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  couponamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  couponid BIGINT,
  fee DECIMAL(16,2) NOT NULL DEFAULT 0,
  status TINYINT,
  biztype TINYINT,
  itemid BIGINT,
  paytype TINYINT,
  inouttype TINYINT,
  platform TINYINT,
  ver VARCHAR(255),
  terminalid VARCHAR(255),
  channel VARCHAR(255),
  ip VARCHAR(255),
  bankname VARCHAR(255),
  bankcardno VARCHAR(255),
  bankphone VARCHAR(255),
  idcardno VARCHAR(255),
  realname VARCHAR(255),
  orderid VARCHAR(255),
  payorderid VARCHAR(255),
  paysuccesstime DATETIME,
  createtime DATETIME,
  updatetime DATETIME,
  json TEXT,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS selfitem;
CREATE TABLE selfitem (
  id BIGINT NOT NULL AUTO_INCREMENT,
  itemtitle VARCHAR(255),
  unitprice DECIMAL(16,2) NOT NULL DEFAULT 0,
  retpcs INT NOT NULL DEFAULT 0,
  freezepcs INT NOT NULL DEFAULT 0,
  status TINYINT,
  topindex INT NOT NULL DEFAULT 0,
  endtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS currentproduct;
CREATE TABLE currentproduct (
  id BIGINT NOT NULL AUTO_INCREMENT,
  totalamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  retaamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  totalcount BIGINT,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS system_bank;
CREATE TABLE system_bank (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  code VARCHAR(255),
  paytype TINYINT,
  securitytype TINYINT,
  securityamount DECIMAL(16,2) NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS system_def;
CREATE TABLE system_def (
  systemkey VARCHAR(64) NOT NULL,
  systemval VARCHAR(255),
  ver VARCHAR(255),
  PRIMARY KEY (systemkey)
);

DROP TABLE IF EXISTS system_log;
CREATE TABLE system_log (
  id BIGINT NOT NULL AUTO_INCREMENT,
  accountid BIGINT,
  content TEXT,
  biztype TINYINT,
  status TINYINT,
  createtime DATETIME,
  PRIMARY KEY (id)
);

DROP TABLE IF EXISTS paytobank99bill;
CREATE TABLE paytobank99bill (
  id BIGINT NOT NULL AUTO_INCREMENT,
  orderid VARCHAR(255),
  amount DECIMAL(16,2) NOT NULL DEFAULT 0,
  bankcard VARCHAR(255),
  bankname VARCHAR(255),
  creditname VARCHAR(255),
  description VARCHAR(255),
  kaihuhang VARCHAR(255),
  provincecity VARCHAR(255),
  dealid VARCHAR(255),
  type TINYINT,
  status TINYINT,
  paytype TINYINT,
  creditcharge DECIMAL(16,2) NOT NULL DEFAULT 0,
  dealcharge DECIMAL(16,2) NOT NULL DEFAULT 0,
  debitcharge DECIMAL(16,2) NOT NULL DEFAULT 0,
  failurecause VARCHAR(255),
  createtime DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (id)
);

-- 点点宝: 剩余额度与交易笔数, 以ver做乐观锁
INSERT INTO system_def (systemkey, systemval, ver) VALUES
  ('DDB_REST_AMOUNT', '1000000.00', 'init'),
  ('DDB_TOTAL_COUNT', '0', 'init');

-- 点点宝产品
INSERT INTO currentproduct (id, totalamount, retaamount, totalcount) VALUES (1, 0, 1000000.00, 0);

-- 各通道支持的银行: paytype为鉴权(安全支付)或二次支付通道, 同一银行按id先后为优先顺序
INSERT INTO system_bank (name, code, paytype, securitytype, securityamount) VALUES
  ('中国工商银行', 'ICBC', 11, 0, 0),
  ('中国工商银行', 'ICBC', 41, 0, 0),
  ('中国工商银行', 'ICBC', 12, 0, 0),
  ('中国工商银行', 'ICBC', 22, 0, 0),
  ('中国工商银行', 'ICBC', 32, 0, 0),
  ('中国工商银行', 'ICBC', 52, 0, 0),
  ('中国建设银行', 'CCB', 21, 1, 1.00),
  ('中国建设银行', 'CCB', 22, 0, 0),
  ('中国建设银行', 'CCB', 32, 0, 0),
  ('招商银行', 'CMB', 41, 0, 0),
  ('招商银行', 'CMB', 42, 0, 0),
  ('中国农业银行', 'ABC', 11, 0, 0),
  ('中国农业银行', 'ABC', 52, 0, 0),
  ('中国农业银行', 'ABC', 12, 0, 0),
  ('交通银行', 'BOCOM', 41, 0, 0),
  ('交通银行', 'BOCOM', 32, 0, 0),
  ('交通银行', 'BOCOM', 42, 0, 0);
