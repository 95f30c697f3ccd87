-- 规则库结构：校验表、列、校验公式及规则库版本
CREATE TABLE S_Table (
    _tableId   TEXT,
    _tableCode TEXT,
    _tableName TEXT
);

CREATE TABLE S_Column (
    _colId     TEXT,
    _tableCode TEXT,
    _colCode   TEXT,
    _colName   TEXT,
    _colIndex  INTEGER,
    _colDesc   TEXT
);

CREATE TABLE S_Formula (
    _id          TEXT,
    _tableCode   TEXT,
    _colCode     TEXT,
    _formula     TEXT,
    _formulaType INTEGER,
    _formulaDesc TEXT
);

CREATE TABLE S_Version (
    _version TEXT,
    _date    TEXT,
    _desc    TEXT
);
