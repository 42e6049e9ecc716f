-- The setup (licence) server's own database, as SetupInfoProviderDAO reads it (PostgreSQL).
CREATE TABLE Distributor (DistributorId INTEGER PRIMARY KEY, URL VARCHAR(255));
CREATE TABLE Server (ServerId INTEGER PRIMARY KEY, Address VARCHAR(255), WebServicesPort INTEGER, WebServicesSecurePort INTEGER, IsSecureConnection INTEGER DEFAULT 0);
CREATE TABLE Customer (CustomerId INTEGER PRIMARY KEY, EMail VARCHAR(255), Password VARCHAR(255), HasDB INTEGER DEFAULT 0,
  DistributorId INTEGER REFERENCES Distributor(DistributorId), DistributorUserId INTEGER, ExpirationDate DATE);
CREATE TABLE ServerUser (UserId INTEGER, UserType INTEGER, ServerId INTEGER REFERENCES Server(ServerId), PRIMARY KEY (UserId, UserType));
CREATE TABLE Shop (ShopId INTEGER PRIMARY KEY, CustomerId INTEGER REFERENCES Customer(CustomerId), ShopIdCustomer INTEGER, Status INTEGER DEFAULT 0, Password VARCHAR(255));
CREATE TABLE Pos (PosId INTEGER PRIMARY KEY, ShopId INTEGER REFERENCES Shop(ShopId), PosIdCustomer INTEGER, PosGuid VARCHAR(36), Password VARCHAR(255), Status INTEGER DEFAULT 1, Modules VARCHAR(255));
CREATE TABLE Language (LanguageId INTEGER PRIMARY KEY, IsoCode VARCHAR(8));
CREATE TABLE PosMessages (UserType INTEGER, UserId INTEGER, PosAction INTEGER, LanguageId INTEGER REFERENCES Language(LanguageId), Message VARCHAR(1000));
CREATE TABLE ExportationConfig (CustomerId INTEGER PRIMARY KEY, ExportLapse INTEGER, Server VARCHAR(255), Port INTEGER, "User" VARCHAR(255),
  Password VARCHAR(255), Path VARCHAR(255), FileType INTEGER, ExportSale INTEGER DEFAULT 0);
