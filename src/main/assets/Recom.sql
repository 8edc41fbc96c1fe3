CREATE TABLE ExaAppPackages (AppId INTEGER PRIMARY KEY, AppPackage TEXT);
CREATE TABLE ExaAppConcepts (AppId INTEGER, Phrase TEXT, Relevance REAL);
CREATE TABLE UserConcepts (AppPackage TEXT, Phrase TEXT, Relevance REAL);
CREATE TABLE PendingActions (Id INTEGER PRIMARY KEY AUTOINCREMENT, Method INTEGER, Action INTEGER, Package TEXT);
