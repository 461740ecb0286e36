/*
 * MySQL DDL and stored-program text, read by MysqlVisitor. The visitor relies on which contexts are
 * direct children of which (table name, partition parts, index names, routine body parts) and on a
 * few child positions noted below; keep them when changing a rule.
 */
parser grammar MySqlParser;

options { tokenVocab = MySqlLexer; }

root : sqlStatements? EOF ;

// a ';' between statements is an emptyStatement_, after which the visitor writes its extra statements
sqlStatements : (sqlStatement | emptyStatement_)+ ;

emptyStatement_ : SEMI ;

sqlStatement
    : ddlStatement | dmlStatement | transactionStatement | setStatement | prepareStatement | executeStatement
    | deallocatePrepare | signalStatement | resignalStatement | useStatement
    ;

ddlStatement
    : createDatabase | createTable | createIndex | createView | createProcedure | createFunction | createTrigger
    | alterTable | dropDatabase | dropTable | dropIndex | dropView | dropRoutine | truncateTable | renameTable
    ;

dmlStatement : selectStatement | insertStatement | updateStatement | deleteStatement | callStatement ;

transactionStatement : START TRANSACTION | COMMIT WORK? | ROLLBACK WORK? ;

useStatement : USE uid ;

// ---------------------------------------------------------------- databases and tables

// children: 0 CREATE, 1 DATABASE|SCHEMA, then the name (uid); everything else is dropped by the visitor
createDatabase : CREATE (DATABASE | SCHEMA) ifNotExists? uid createDatabaseOption* ;

createDatabaseOption
    : DEFAULT? charSet EQ? (charsetName | DEFAULT)
    | DEFAULT? COLLATE EQ? collationName
    | DEFAULT? ENCRYPTION EQ? stringLiteral
    ;

createTable
    : CREATE TEMPORARY? TABLE ifNotExists? tableName (LIKE tableName | LR_BRACKET LIKE tableName RR_BRACKET)
      # likeOldTable
    | CREATE TEMPORARY? TABLE ifNotExists? tableName createDefinitions? tableOptions? partitionDefinitions?
      (IGNORE | REPLACE)? AS? selectStatement
      # queryCreateTable
    | CREATE TEMPORARY? TABLE ifNotExists? tableName createDefinitions tableOptions? partitionDefinitions?
      # columnCreateTable
    ;

// children: '(' definition (',' definition)* ')'
createDefinitions : LR_BRACKET createDefinition (COMMA createDefinition)* RR_BRACKET ;

createDefinition
    : uid columnDefinition   # columnDeclaration
    | tableConstraint        # constraintDeclaration
    | indexColumnDefinition  # indexDeclaration
    ;

columnDefinition : dataType columnConstraint* ;

columnConstraint
    : nullNotnull                                                  # nullColumnConstraint
    | DEFAULT defaultValue                                         # defaultColumnConstraint
    | (VISIBLE | INVISIBLE)                                        # visibilityColumnConstraint
    | (AUTO_INCREMENT | onUpdateCurrentTimestamp)                  # autoIncrementColumnConstraint
    | PRIMARY? KEY                                                 # primaryKeyColumnConstraint
    | UNIQUE KEY?                                                  # uniqueKeyColumnConstraint
    | COMMENT stringLiteral                                        # commentColumnConstraint
    | COLUMN_FORMAT (FIXED | DYNAMIC | DEFAULT)                     # formatColumnConstraint
    | STORAGE (DISK | MEMORY | DEFAULT)                            # storageColumnConstraint
    | referenceDefinition                                          # referenceColumnConstraint
    | COLLATE collationName                                        # collateColumnConstraint
    | (GENERATED ALWAYS)? AS LR_BRACKET expression RR_BRACKET (VIRTUAL | STORED)?  # generatedColumnConstraint
    | SERIAL DEFAULT VALUE                                         # serialDefaultColumnConstraint
    | constraintWithName? CHECK LR_BRACKET expression RR_BRACKET   # checkColumnConstraint
    ;

// child 2 is the timestamp function
onUpdateCurrentTimestamp : ON UPDATE currentTimestamp ;

currentTimestamp
    : (CURRENT_TIMESTAMP | LOCALTIME | LOCALTIMESTAMP) (LR_BRACKET decimalLiteral? RR_BRACKET)?
    | NOW LR_BRACKET decimalLiteral? RR_BRACKET
    ;

defaultValue
    : (PLUS | MINUS)? constant
    | currentTimestamp
    | LR_BRACKET expression RR_BRACKET
    ;

nullNotnull : NOT? (NULL_LITERAL | NULL_SPEC_LITERAL) ;

// 0 CONSTRAINT, 1 name when given
constraintWithName : CONSTRAINT uid? ;

// FOREIGN KEY is one token: the visitor drops a child reading KEY from the foreign key form
tableConstraint
    : constraintWithName? PRIMARY KEY uid? indexType? indexColumnNames indexOption*                # primaryKeyTableConstraint
    | constraintWithName? UNIQUE (INDEX | KEY)? uid? indexType? indexColumnNames indexOption*       # uniqueKeyTableConstraint
    | constraintWithName? FOREIGN_KEY uid? indexColumnNames referenceDefinition                     # foreignKeyTableConstraint
    | constraintWithName? CHECK LR_BRACKET expression RR_BRACKET                                    # checkTableConstraint
    ;

referenceDefinition
    : REFERENCES tableName indexColumnNames? (MATCH (FULL | PARTIAL | SIMPLE))?
      (ON (DELETE | UPDATE) referenceControlType (ON (DELETE | UPDATE) referenceControlType)?)?
    ;

referenceControlType : RESTRICT | CASCADE | SET NULL_LITERAL | NO ACTION | SET DEFAULT ;

indexColumnDefinition
    : (INDEX | KEY) uid? indexType? indexColumnNames indexOption*                 # simpleIndexDeclaration
    | (FULLTEXT | SPATIAL) (INDEX | KEY)? uid? indexColumnNames indexOption*       # specialIndexDeclaration
    ;

indexType : USING (BTREE | HASH) ;

indexOption
    : KEY_BLOCK_SIZE EQ? decimalLiteral
    | indexType
    | WITH PARSER uid
    | COMMENT stringLiteral
    | VISIBLE
    | INVISIBLE
    ;

indexColumnNames : LR_BRACKET indexColumnName (COMMA indexColumnName)* RR_BRACKET ;

indexColumnName : (uid (LR_BRACKET decimalLiteral RR_BRACKET)? | LR_BRACKET expression RR_BRACKET) (ASC | DESC)? ;

tableOptions : tableOption (COMMA? tableOption)* ;

tableOption
    : ENGINE EQ? (uid | stringLiteral)                             # tableOptionEngine
    | AUTO_INCREMENT EQ? decimalLiteral                            # tableOptionAutoIncrement
    | AVG_ROW_LENGTH EQ? decimalLiteral                            # tableOptionAverage
    | DEFAULT? charSet EQ? (charsetName | DEFAULT)                 # tableOptionCharset
    | (CHECKSUM | PAGE_CHECKSUM) EQ? decimalLiteral                # checksumTable
    | DEFAULT? COLLATE EQ? collationName                           # tableOptionCollate
    | COMMENT EQ? stringLiteral                                    # tableOptionComment
    | COMPRESSION EQ? (stringLiteral | uid)                         # tableOptionCompression
    | CONNECTION EQ? stringLiteral                                 # tableOptionConnection
    | DATA DIRECTORY EQ? stringLiteral                             # tableOptionDataDirectory
    | DELAY_KEY_WRITE EQ? decimalLiteral                           # tableOptionDelay
    | ENCRYPTION EQ? stringLiteral                                 # tableOptionEncryption
    | INDEX DIRECTORY EQ? stringLiteral                            # tableOptionIndexDirectory
    | (MAX_ROWS | MIN_ROWS) EQ? decimalLiteral                      # tableOptionRows
    | PACK_KEYS EQ? (decimalLiteral | DEFAULT)                     # tableOptionPackKeys
    | ROW_FORMAT EQ? (DEFAULT | FIXED | DYNAMIC | uid)             # tableOptionRowFormat
    | (STATS_AUTO_RECALC | STATS_PERSISTENT | STATS_SAMPLE_PAGES) EQ? (decimalLiteral | DEFAULT)  # tableOptionStats
    | TABLESPACE uid (STORAGE (DISK | MEMORY | DEFAULT))?          # tableOptionTablespace
    | UNION EQ? LR_BRACKET tableName (COMMA tableName)* RR_BRACKET # tableOptionUnion
    ;

// every part is a direct child: the visitor reads them in one pass
partitionDefinitions
    : PARTITION BY partitionFunctionDefinition hashPartitionCount?
      (SUBPARTITION BY subpartitionFunctionDefinition subHashPartitonCount?)? partitionConditionDefinitions?
    ;

partitionFunctionDefinition
    : LINEAR? HASH LR_BRACKET expression RR_BRACKET                                           # partitionFunctionHash
    | LINEAR? KEY (ALGORITHM EQ decimalLiteral)? LR_BRACKET uidList? RR_BRACKET               # partitionFunctionKey
    | RANGE (LR_BRACKET expression RR_BRACKET | COLUMNS LR_BRACKET uidList RR_BRACKET)        # partitionFunctionRange
    | LIST (LR_BRACKET expression RR_BRACKET | COLUMNS LR_BRACKET uidList RR_BRACKET)         # partitionFunctionList
    ;

subpartitionFunctionDefinition
    : LINEAR? HASH LR_BRACKET expression RR_BRACKET                                           # subPartitionFunctionHash
    | LINEAR? KEY (ALGORITHM EQ decimalLiteral)? LR_BRACKET uidList RR_BRACKET                # subPartitionFunctionKey
    ;

// child 1 is the count
hashPartitionCount : PARTITIONS decimalLiteral ;

subHashPartitonCount : SUBPARTITIONS decimalLiteral ;

partitionConditionDefinitions : LR_BRACKET partitionDefinition (COMMA partitionDefinition)* RR_BRACKET ;

// in the list forms child 3 is IN, which the visitor drops
partitionDefinition
    : PARTITION uid VALUES LESS THAN (LR_BRACKET partitionDefinerAtom (COMMA partitionDefinerAtom)* RR_BRACKET | MAXVALUE)
      partitionOption* subpartitionDefinitions?                                                # partitionComparison
    | PARTITION uid VALUES IN LR_BRACKET partitionDefinerAtom (COMMA partitionDefinerAtom)* RR_BRACKET
      partitionOption* subpartitionDefinitions?                                                # partitionListAtom
    | PARTITION uid VALUES IN LR_BRACKET partitionDefinerVector (COMMA partitionDefinerVector)* RR_BRACKET
      partitionOption* subpartitionDefinitions?                                                # partitionListVector
    | PARTITION uid partitionOption* subpartitionDefinitions?                                 # partitionSimple
    ;

partitionDefinerAtom : MAXVALUE | expression ;

partitionDefinerVector : LR_BRACKET partitionDefinerAtom (COMMA partitionDefinerAtom)+ RR_BRACKET ;

subpartitionDefinitions : LR_BRACKET SUBPARTITION uid partitionOption* (COMMA SUBPARTITION uid partitionOption*)* RR_BRACKET ;

partitionOption
    : STORAGE? ENGINE EQ? uid                      # partitionOptionEngine
    | COMMENT EQ? stringLiteral                    # partitionOptionComment
    | DATA DIRECTORY EQ? stringLiteral             # partitionOptionDataDirectory
    | INDEX DIRECTORY EQ? stringLiteral            # partitionOptionIndexDirectory
    | MAX_ROWS EQ? decimalLiteral                  # partitionOptionMaxRows
    | MIN_ROWS EQ? decimalLiteral                  # partitionOptionMinRows
    | TABLESPACE EQ? uid                           # partitionOptionTablespace
    | NODEGROUP EQ? uid                            # partitionOptionNodeGroup
    ;

createIndex : CREATE (UNIQUE | FULLTEXT | SPATIAL)? INDEX uid indexType? ON tableName indexColumnNames indexOption* ;

createView
    : CREATE (OR REPLACE)? (ALGORITHM EQ uid)? ownerStatement? (SQL SECURITY (DEFINER | INVOKER))?
      VIEW fullId (LR_BRACKET uidList RR_BRACKET)? AS selectStatement (WITH (CASCADED | LOCAL)? CHECK OPTION)?
    ;

alterTable : ALTER IGNORE? TABLE tableName alterSpecification (COMMA alterSpecification)* partitionDefinitions? ;

alterSpecification
    : tableOption+
    | ADD COLUMN? uid columnDefinition (FIRST | AFTER uid)?
    | ADD COLUMN? LR_BRACKET uid columnDefinition (COMMA uid columnDefinition)* RR_BRACKET
    | ADD (INDEX | KEY) uid? indexType? indexColumnNames indexOption*
    | ADD tableConstraint
    | ALTER COLUMN? uid (SET DEFAULT defaultValue | DROP DEFAULT)
    | CHANGE COLUMN? uid uid columnDefinition (FIRST | AFTER uid)?
    | MODIFY COLUMN? uid columnDefinition (FIRST | AFTER uid)?
    | DROP COLUMN? uid (RESTRICT | CASCADE)?
    | DROP PRIMARY KEY
    | DROP (INDEX | KEY) uid
    | DROP FOREIGN_KEY uid
    | RENAME (TO | AS)? tableName
    | RENAME COLUMN uid TO uid
    | (DISABLE | ENABLE) KEYS
    ;

dropDatabase : DROP (DATABASE | SCHEMA) ifExists? uid ;

dropTable : DROP TEMPORARY? TABLE ifExists? tableName (COMMA tableName)* (RESTRICT | CASCADE)? ;

dropIndex : DROP INDEX uid ON tableName ;

dropView : DROP VIEW ifExists? fullId (COMMA fullId)* (RESTRICT | CASCADE)? ;

dropRoutine : DROP (PROCEDURE | FUNCTION | TRIGGER) ifExists? fullId ;

truncateTable : TRUNCATE TABLE? tableName ;

renameTable : RENAME TABLE tableName TO tableName (COMMA tableName TO tableName)* ;

ifExists : IF EXISTS ;

ifNotExists : IF NOT EXISTS ;

// ---------------------------------------------------------------- stored programs

createProcedure
    : CREATE ownerStatement? PROCEDURE fullId LR_BRACKET (procedureParameter (COMMA procedureParameter)*)? RR_BRACKET
      routineOption* routineBody
    ;

createFunction
    : CREATE ownerStatement? AGGREGATE? FUNCTION fullId LR_BRACKET (functionParameter (COMMA functionParameter)*)? RR_BRACKET
      RETURNS dataType routineOption* (routineBody | returnStatement)
    ;

createTrigger
    : CREATE ownerStatement? TRIGGER fullId (BEFORE | AFTER) (INSERT | UPDATE | DELETE) ON tableName FOR EACH ROW
      triggerOrderStatement? routineBody
    ;

triggerOrderStatement : (FOLLOWS | PRECEDES) uid ;

ownerStatement : DEFINER EQ (userName | CURRENT_USER (LR_BRACKET RR_BRACKET)?) ;

userName : (uid | stringLiteral) LOCAL_ID? ;

// children: direction, name, type (the visitor writes name first)
procedureParameter : (IN | OUT | INOUT)? uid dataType ;

functionParameter : uid dataType ;

routineOption
    : COMMENT stringLiteral                                                 # routineComment
    | LANGUAGE SQL                                                          # routineLanguage
    | NOT? DETERMINISTIC                                                    # routineBehavior
    | (CONTAINS SQL | NO SQL | READS SQL DATA | MODIFIES SQL DATA)           # routineData
    | SQL SECURITY (DEFINER | INVOKER)                                      # routineSecurity
    ;

// child 0 tells a single statement from a block
routineBody : blockStatement | sqlStatement ;

blockStatement
    : uidStatement? beginStatement (declareVariable | declareCondition | declareCursor | declareHandler)*
      procedureSqlStatement* endStatement
    ;

beginStatement : BEGIN ;

endStatement : END uid? ;

uidStatement : uid COLON ;

declareVariable : DECLARE uidList dataType (DEFAULT expression)? SEMI ;

declareCondition : DECLARE uid CONDITION FOR (decimalLiteral | SQLSTATE VALUE? stringLiteral) SEMI ;

declareCursor : DECLARE uid CURSOR FOR selectStatement SEMI ;

declareHandler
    : DECLARE (CONTINUE | EXIT | UNDO) HANDLER FOR handlerConditionValue (COMMA handlerConditionValue)* procedureSqlStatement ;

handlerConditionValue : decimalLiteral | SQLSTATE VALUE? stringLiteral | SQLWARNING | NOT FOUND | SQLEXCEPTION | uid ;

procedureSqlStatement : (compoundStatement | sqlStatement) SEMI ;

compoundStatement
    : blockStatement | caseStatement | ifStatement | leaveStatement | loopStatement | repeatStatement
    | whileStatement | iterateStatement | returnStatement | cursorStatement
    ;

caseStatement
    : CASE expression? (WHEN expression THEN procedureSqlStatement+)+ (ELSE procedureSqlStatement+)? END CASE ;

ifStatement
    : IF expression THEN procedureSqlStatement+ (ELSEIF expression THEN procedureSqlStatement+)*
      (ELSE procedureSqlStatement+)? END IF
    ;

leaveStatement : LEAVE uid ;

iterateStatement : ITERATE uid ;

loopStatement : uidStatement? LOOP procedureSqlStatement+ END LOOP uid? ;

// the visitor leaves out the trailing END REPEAT [label]
repeatStatement : uidStatement? REPEAT procedureSqlStatement+ UNTIL expression END REPEAT uid? ;

whileStatement : uidStatement? WHILE expression DO procedureSqlStatement+ END WHILE uid? ;

returnStatement : RETURN expression ;

cursorStatement : OPEN uid | CLOSE uid | FETCH (NEXT? FROM)? uid INTO uidList ;

// children: 0 PREPARE, 1 name, 2 FROM, 3 source
prepareStatement : PREPARE uid FROM (stringLiteral | mysqlVariable) ;

executeStatement : EXECUTE uid (USING mysqlVariable (COMMA mysqlVariable)*)? ;

deallocatePrepare : (DEALLOCATE | DROP) PREPARE uid ;

signalStatement : SIGNAL (SQLSTATE VALUE? stringLiteral | uid) (SET signalInformation (COMMA signalInformation)*)? ;

resignalStatement : RESIGNAL (SQLSTATE VALUE? stringLiteral | uid)? (SET signalInformation (COMMA signalInformation)*)? ;

signalInformation : uid EQ (stringLiteral | decimalLiteral | mysqlVariable | uid) ;

setStatement
    : SET (mysqlVariable | (GLOBAL | SESSION | LOCAL)? fullColumnName) (EQ | VAR_ASSIGN) (expression | ON)
      (COMMA (mysqlVariable | (GLOBAL | SESSION | LOCAL)? fullColumnName) (EQ | VAR_ASSIGN) (expression | ON))*
    | SET (NAMES | charSet) (charsetName | DEFAULT) (COLLATE collationName)?
    ;

// ---------------------------------------------------------------- queries and data change

selectStatement
    : (querySpecification | LR_BRACKET selectStatement RR_BRACKET)
      (UNION (ALL | DISTINCT)? (querySpecification | LR_BRACKET selectStatement RR_BRACKET))*
      orderByClause? limitClause? (FOR UPDATE | LOCK IN SHARE MODE)?
    ;

querySpecification
    : SELECT (selectDistinct | HIGH_PRIORITY | STRAIGHT_JOIN | SQL_CALC_FOUND_ROWS | SQL_NO_CACHE)* selectElements
      (INTO (mysqlVariable | uid) (COMMA (mysqlVariable | uid))*)?
      (FROM tableSources)? (WHERE expression)? (GROUP BY orderByExpression (COMMA orderByExpression)* (WITH ROLLUP)?)?
      (HAVING expression)?
    ;

selectDistinct : ALL | DISTINCT | DISTINCTROW ;

selectElements : (STAR | selectElement) (COMMA selectElement)* ;

selectElement
    : fullId DOT STAR                                          # selectStarElement
    | (LOCAL_ID VAR_ASSIGN)? expression (AS? uid)?             # selectExpressionElement
    ;

tableSources : tableSource (COMMA tableSource)* ;

tableSource : tableSourceItem joinPart* | LR_BRACKET tableSourceItem joinPart* RR_BRACKET ;

tableSourceItem
    : tableName (AS? uid)? ((USE | FORCE | IGNORE) (INDEX | KEY) LR_BRACKET uidList? RR_BRACKET)?
    | LR_BRACKET selectStatement RR_BRACKET AS? uid
    ;

joinPart
    : ((INNER | CROSS)? JOIN | (LEFT | RIGHT) OUTER? JOIN | STRAIGHT_JOIN) tableSourceItem
      (ON expression | USING LR_BRACKET uidList RR_BRACKET)?
    | NATURAL ((LEFT | RIGHT) OUTER?)? JOIN tableSourceItem
    ;

orderByClause : ORDER BY orderByExpression (COMMA orderByExpression)* ;

orderByExpression : expression (ASC | DESC)? ;

limitClause : LIMIT expressionAtom ((COMMA | OFFSET) expressionAtom)? ;

insertStatement
    : INSERT (LOW_PRIORITY | DELAYED | HIGH_PRIORITY)? IGNORE? INTO? tableName insertValues
      (ON DUPLICATE KEY UPDATE updatedElement (COMMA updatedElement)*)?
    | REPLACE (LOW_PRIORITY | DELAYED)? INTO? tableName insertValues
    ;

insertValues
    : (LR_BRACKET uidList? RR_BRACKET)? (selectStatement | (VALUES | VALUE) rowValues (COMMA rowValues)*)
    | SET updatedElement (COMMA updatedElement)*
    ;

rowValues : LR_BRACKET ((expression | DEFAULT) (COMMA (expression | DEFAULT))*)? RR_BRACKET ;

updatedElement : fullColumnName EQ (expression | DEFAULT) ;

updateStatement
    : UPDATE LOW_PRIORITY? IGNORE? tableSources SET updatedElement (COMMA updatedElement)* (WHERE expression)?
      orderByClause? limitClause?
    ;

deleteStatement
    : DELETE LOW_PRIORITY? QUICK? IGNORE?
      (FROM tableName (AS? uid)? | fullId (DOT STAR)? (COMMA fullId (DOT STAR)?)* FROM tableSources
       | FROM fullId (DOT STAR)? (COMMA fullId (DOT STAR)?)* USING tableSources)
      (WHERE expression)? orderByClause? limitClause?
    ;

callStatement : CALL fullId (LR_BRACKET expressions? RR_BRACKET)? ;

// ---------------------------------------------------------------- expressions

expressions : expression (COMMA expression)* ;

expression
    : (NOT | EXCLAMATION) expression
    | expression (AND | AND_OP) expression
    | expression XOR expression
    | expression (OR | OR_OP) expression
    | predicate IS NOT? (TRUE | FALSE | UNKNOWN)
    | predicate
    ;

predicate
    : predicate NOT? IN LR_BRACKET (selectStatement | expressions) RR_BRACKET
    | predicate IS nullNotnull
    | predicate comparisonOperator (predicate | (ALL | ANY | SOME) LR_BRACKET selectStatement RR_BRACKET)
    | predicate NOT? BETWEEN predicate AND predicate
    | predicate SOUNDS LIKE predicate
    | predicate NOT? (LIKE | REGEXP | RLIKE) predicate (ESCAPE stringLiteral)?
    | (LOCAL_ID VAR_ASSIGN)? expressionAtom
    ;

expressionAtom
    : expressionAtom (STAR | DIVIDE | MODULE | DIV | MOD) expressionAtom
    | expressionAtom (PLUS | MINUS) expressionAtom
    | expressionAtom (LSHIFT | RSHIFT | BIT_AND | BIT_OR | BIT_XOR) expressionAtom
    | expressionAtom COLLATE collationName
    | (PLUS | MINUS | TILDE | EXCLAMATION | BINARY) expressionAtom
    | constant
    | functionCall
    | mysqlVariable
    | fullColumnName
    | LR_BRACKET expressions RR_BRACKET
    | LR_BRACKET selectStatement RR_BRACKET
    | ROW LR_BRACKET expression (COMMA expression)+ RR_BRACKET
    | EXISTS LR_BRACKET selectStatement RR_BRACKET
    | INTERVAL expression intervalType
    ;

functionCall
    : currentTimestamp
    | (CURRENT_DATE | CURRENT_TIME | CURRENT_USER | UTC_TIMESTAMP) (LR_BRACKET RR_BRACKET)?
    | CAST LR_BRACKET expression AS dataType RR_BRACKET
    | CONVERT LR_BRACKET expression (COMMA dataType | USING charsetName) RR_BRACKET
    | CASE expression? (WHEN expression THEN expression)+ (ELSE expression)? END
    | (COUNT | AVG | SUM | MAX | MIN | STD | STDDEV | VARIANCE)
      LR_BRACKET (ALL | DISTINCT)? (STAR | expressions) RR_BRACKET
    | GROUP_CONCAT LR_BRACKET DISTINCT? expressions orderByClause? (SEPARATOR stringLiteral)? RR_BRACKET
    | TRIM LR_BRACKET ((BOTH | LEADING | TRAILING) expression? FROM)? expression RR_BRACKET
    | (SUBSTR | SUBSTRING) LR_BRACKET expression (FROM expression (FOR expression)? | COMMA expressions) RR_BRACKET
    | EXTRACT LR_BRACKET intervalType FROM expression RR_BRACKET
    | POSITION LR_BRACKET predicate IN expression RR_BRACKET
    | CHAR LR_BRACKET expressions (USING charsetName)? RR_BRACKET
    | VALUES LR_BRACKET fullColumnName RR_BRACKET
    | (IF | REPLACE | LEFT | RIGHT | INSERT | DATE | TIME | TIMESTAMP | YEAR | MONTH | DAY | HOUR | MINUTE | SECOND
       | MOD | DATABASE | SCHEMA | USER | ASCII | CHARSET | WEEK | QUARTER | NOW)
      LR_BRACKET expressions? RR_BRACKET
    | fullId LR_BRACKET expressions? RR_BRACKET
    ;

intervalType
    : YEAR | QUARTER | MONTH | WEEK | DAY | HOUR | MINUTE | SECOND | MICROSECOND
    | YEAR_MONTH | DAY_HOUR | DAY_MINUTE | DAY_SECOND | HOUR_MINUTE | HOUR_SECOND | MINUTE_SECOND
    ;

comparisonOperator : EQ | GT | LT | LE | GE | NE | NS_EQ ;

// ---------------------------------------------------------------- types and names

// the visitor skips charSet, charsetName, COLLATE and collationName when they are direct children
dataType
    : (CHAR | CHARACTER | VARCHAR | NCHAR | NVARCHAR | TINYTEXT | TEXT | MEDIUMTEXT | LONGTEXT
       | NATIONAL (CHAR | CHARACTER | VARCHAR) | (CHAR | CHARACTER) VARYING)
      lengthOneDimension? BINARY? (charSet charsetName)? (COLLATE collationName)?
    | (TINYINT | SMALLINT | MEDIUMINT | INT | INTEGER | BIGINT) lengthOneDimension? (SIGNED | UNSIGNED | ZEROFILL)*
    | (REAL | DOUBLE PRECISION? | FLOAT | DECIMAL | DEC | NUMERIC | FIXED)
      (LR_BRACKET decimalLiteral (COMMA decimalLiteral)? RR_BRACKET)? (SIGNED | UNSIGNED | ZEROFILL)*
    | (DATE | TIME | TIMESTAMP | DATETIME | YEAR) lengthOneDimension?
    | (BIT | BINARY | VARBINARY | TINYBLOB | BLOB | MEDIUMBLOB | LONGBLOB | BOOL | BOOLEAN | JSON
       | GEOMETRY | POINT | LINESTRING | POLYGON) lengthOneDimension?
    | (ENUM | SET) LR_BRACKET stringLiteral (COMMA stringLiteral)* RR_BRACKET BINARY? (charSet charsetName)?
      (COLLATE collationName)?
    | SERIAL
    ;

lengthOneDimension : LR_BRACKET decimalLiteral RR_BRACKET ;

charSet : CHARACTER SET | CHARSET | CHAR SET ;

charsetName : BINARY | uid | stringLiteral ;

collationName : uid | stringLiteral ;

mysqlVariable : localID | GLOBAL_ID ;

localID : LOCAL_ID ;

constant : stringLiteral | decimalLiteral | REAL_LITERAL | HEX_LITERAL | BIT_STRING | TRUE | FALSE | NULL_LITERAL ;

stringLiteral : STRING_LITERAL | DQUOTA_STRING ;

decimalLiteral : DECIMAL_LITERAL ;

tableName : fullId ;

fullId : uid (DOT uid)? ;

fullColumnName : uid (DOT uid (DOT uid)?)? ;

uidList : uid (COMMA uid)* ;

uid : ID | REVERSE_QUOTE_ID | DQUOTA_STRING | keywordsCanBeId ;

// words with a meaning in some statements that are still plain names elsewhere
keywordsCanBeId
    : ACTION | AFTER | AGGREGATE | ALGORITHM | ALWAYS | ASCII | AUTO_INCREMENT | AVG | AVG_ROW_LENGTH | BIT
    | BOOL | BOOLEAN | BTREE | CASCADED | CHARSET | CHECKSUM | CLOSE | COLUMN_FORMAT | COLUMNS | COMMENT | COMMIT
    | COMPRESSION | CONNECTION | CONTAINS | COUNT | DATA | DATE | DATETIME | DAY | DEALLOCATE | DEFINER | DELAY_KEY_WRITE
    | DIRECTORY | DISABLE | DISK | DYNAMIC | EACH | ENABLE | ENCRYPTION | ENGINE | ENUM | EXECUTE | EXTRACT
    | FIELDS | FIRST | FIXED | FOLLOWS | FOUND | FULL | GEOMETRY | GLOBAL | GROUP_CONCAT | HASH | HOUR | INVISIBLE
    | INVOKER | JSON | KEY_BLOCK_SIZE | KEYS | LANGUAGE | LAST | LESS | LINESTRING | LIST | LOCAL | MAX | MAX_ROWS
    | MEMORY | MERGE | MICROSECOND | MIN | MIN_ROWS | MINUTE | MODE | MODIFY | MONTH | NAME | NAMES | NATIONAL | NCHAR
    | NEXT | NO | NODEGROUP | NOW | NVARCHAR | OPEN | PACK_KEYS | PAGE_CHECKSUM | PARSER | PARTIAL | PARTITIONS
    | POINT | POLYGON | POSITION | PRECEDES | PREPARE | QUARTER | QUICK | REPEAT | RESIGNAL | ROLLBACK | ROLLUP
    | ROW_FORMAT | SECOND | SECURITY | SERIAL | SESSION | SIGNAL | SIMPLE | SOUNDS | START | STATS_AUTO_RECALC
    | STATS_PERSISTENT | STATS_SAMPLE_PAGES | STD | STDDEV | STORAGE | STORED | SUBPARTITION | SUBPARTITIONS
    | SUBSTR | SUBSTRING | SUM | TABLESPACE | TEMPORARY | TEMPTABLE | TEXT | THAN | TIME | TIMESTAMP | TRANSACTION
    | TRIM | UNDEFINED | UNDO | UNKNOWN | USER | VALUE | VARIANCE | VIEW | VIRTUAL | VISIBLE | WEEK | WORK | YEAR
    ;
