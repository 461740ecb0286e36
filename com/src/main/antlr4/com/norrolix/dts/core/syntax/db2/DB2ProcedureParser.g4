/*
 * DB2 SQL PL routine definitions (CREATE PROCEDURE / CREATE FUNCTION), read by ProcedureVisitor.
 * The routine frame (blocks, declarations, loops, handlers) is parsed exactly; plain statements are
 * tried against the SQL rules below and otherwise taken as a run of tokens (otherSql) up to ';'.
 * Child positions in doWhileStatement and doForStatement are read by ProcedureVisitor: keep them.
 */
parser grammar DB2ProcedureParser;

options { tokenVocab = DB2ProcedureLexer; }

startRule : sqlStatement SEMI? EOF ;

sqlStatement : createProcedureStatement | createFunctionStatement ;

createProcedureStatement
    : createOrReplace createProcedureName (LP (parameterDeclaration3 (COMMA parameterDeclaration3)*)? RP)?
      createProcedureOptionList* rountineBody
    ;

createFunctionStatement
    : createOrReplace createFunctionName LP (functionParameter (COMMA functionParameter)*)? RP
      createFunctionReturn createFunctionOptions* rountineBody
    ;

functionParameter : parameterDeclaration1 | parameterDeclaration2 ;

createFunctionReturn
    : returnsWord ( functionDataType (CAST FROM functionDataType)? asLocator?
                  | TABLE LP columnName functionDataType asLocator? (COMMA columnName functionDataType asLocator?)* RP )
    ;

createFunctionOptions
    : specificNameOption | languageOption | parameterOption | deterministicOption | externalOption
    | sqlDataOption | nullInputOption | dispatchOption | securedOption | cardinalityOption
    | finalCallOption | parallelOption | scratchpadOption | fencedOption | dbinfoOption
    | collectionIdOption | wlmEnvironmentOption | asuTimeOption | stayResidentOption | programTypeOption
    | securityOption | runOptionsOption | specialRegistersOption | packagePathOption | debugOption
    | NO? EXTERNAL ACTION | STATIC DISPATCH
    ;

// ---------------------------------------------------------------- expressions

expression
    : expression operator expression
    | (PLUS | MINUS) expression
    | labeledDuration
    | timeZoneSpecificExpression
    | functionInvocation
    | LP expression RP
    | literal
    | specialRegister
    | scalarFullSelect
    | caseExpression
    | castSpecification
    | xmlCastSpecification
    | arrayElementSpecification
    | arrayConstructor
    | olapSpecification
    | rowChangeExpression
    | sequenceReference
    | parameterMarker
    | variable
    | columnName
    ;

scalarFullSelect : LP fullSelect RP ;

labeledDuration : (functionInvocation | LP expression RP | literal | columnName | variable) durationSuffix ;

functionInvocation
    : scalarFunctionInvocation | aggregateFunctionInvocation | regressionFunctionInvocation | externalFunctionInvocation ;

scalarFunctionInvocation
    : scalarFunction LP (expression (COMMA expression)*)? RP
    | xmlelementFunction | xmlforestFunction | xmlmodifyFunction | xmlpiFunction | xmlqueryFunction
    | xmlserializeFunction | aiAnalogyFunction | aiSemanticClusterFunction | aiSimilarityFunction
    ;

aggregateFunctionInvocation
    : aggregateFunction LP (ALL | DISTINCT)? (STAR | expression) RP
    | arrayaggFunction | correlationFunction | covarianceFunction | covarianceSampFunction | cumeDistFunction
    | percentileContFunction | percentileDiscFunction | percentRankFunction | xmlaggFunction | listaggFunction
    ;

regressionFunctionInvocation : regressionFunction LP expression COMMA expression RP ;

externalFunctionInvocation : functionName LP (expression (COMMA expression)*)? RP ;

// ---------------------------------------------------------------- queries

fullSelect
    : (WITH commonTableExpression (COMMA commonTableExpression)*)?
      (subSelect | LP fullSelect RP | valuesClause)
      ((UNION | EXCEPT | INTERSECT) (DISTINCT | ALL)? (subSelect | LP fullSelect RP | valuesClause))*
      orderByClause? offsetClause? fetchClause?
    ;

subSelect
    : selectClause fromClause whereClause? groupByClause? havingClause? orderByClause? offsetClause? fetchClause? ;

whereClause : WHERE searchCondition ;

groupByClause
    : GROUP BY (groupingExpression | groupingSets | superGroups) (COMMA (groupingExpression | groupingSets | superGroups))* ;

havingClause : HAVING searchCondition ;

orderByClause
    : ORDER BY (sortKey (ASC | DESC)? (NULLS (FIRST | LAST))? (COMMA sortKey (ASC | DESC)? (NULLS (FIRST | LAST))?)*
               | INPUT SEQUENCE)
    ;

groupingExpression : expression ;

groupingSets : GROUPING SETS LP groupingSetsGroup (COMMA groupingSetsGroup)* RP ;

groupingSetsGroup
    : groupingExpression | superGroups
    | LP (groupingExpression | superGroups) (COMMA (groupingExpression | superGroups))* RP
    ;

superGroups : (ROLLUP | CUBE) LP groupingExpression (COMMA groupingExpression)* RP | LP RP ;

offsetClause : OFFSET expression (ROW | ROWS) ;

valuesClause : VALUES valuesSingleRow (COMMA valuesSingleRow)* ;

sequenceReference : (NEXT | PREVIOUS) VALUE FOR (schemaName DOT)? identifier ;

sortKey : expression ;

fromClause : FROM tableReference (COMMA tableReference)* ;

tableReference
    : tableReference FULL OUTER? JOIN tableReference ON fullJoinExpression EQ fullJoinExpression
      (AND fullJoinExpression EQ fullJoinExpression)*
    | tableReference (INNER | (LEFT | RIGHT | FULL) OUTER?)? JOIN tableReference ON joinCondition
    | tableReference CROSS JOIN tableReference
    | singleTableReference
    | nestedTableExpression
    | dataChangeTableReference
    | tableFunctionReference
    | tableLocatorReference
    | collectionDerivedTable
    | xmltableExpression
    | LP tableReference RP
    ;

joinCondition : searchCondition ;

fullJoinExpression : columnName | castFunction | COALESCE LP columnName (COMMA columnName)+ RP ;

castFunction : (castBuiltInType | distinctTypeCastFunctionName) LP columnName RP ;

xmltableExpression : xmltableFunctionSpecification correlationClause? ;

xmltableFunctionSpecification
    : XMLTABLE LP (xmlnamespacesDeclaration COMMA)? rowXqueryExpressionConstant
      (PASSING (BY REF)? rowXqueryArgument (COMMA rowXqueryArgument)*)?
      (COLUMNS (xmlTableRegularColumnDefinition | xmlTableOrdinalityColumnDefinition)
               (COMMA (xmlTableRegularColumnDefinition | xmlTableOrdinalityColumnDefinition))*)?
      RP
    ;

xmlTableOrdinalityColumnDefinition : columnName FOR ORDINALITY ;

collectionDerivedTable
    : UNNEST LP (ordinaryArrayExpression | associativeArrayExpression)
      (COMMA (ordinaryArrayExpression | associativeArrayExpression))* RP (WITH ORDINALITY)? correlationClause?
    ;

ordinaryArrayExpression : arrayExpression ;

associativeArrayExpression : arrayExpression ;

xmlTableRegularColumnDefinition
    : columnName dataType (BY REF)? defaultClause? (PATH columnXqueryExpressionConstant)? ;

defaultClause : WITH? DEFAULT defaultClauseAllowables ;

columnXqueryExpressionConstant : STRING_LITERAL ;

defaultClauseAllowables
    : literal | specialRegister | castFunction | distinctTypeCastFunctionName LP (literal | specialRegister) RP ;

distinctTypeCastFunctionName : (schemaName DOT)? identifier ;

rowXqueryExpressionConstant : STRING_LITERAL ;

rowXqueryArgument : xqueryVariableExpression | xqueryContextItemExpression ;

xqueryContextItemExpression : expression ;

xqueryVariableExpression : expression AS identifier ;

xmlnamespacesDeclaration : xmlnamespacesFunctionSpecification ;

xmlnamespacesFunctionSpecification : XMLNAMESPACES LP xmlnamespacesFunctionArguments RP ;

xmlnamespacesFunctionArguments : xmlnamespaceOption (COMMA xmlnamespaceOption)* ;

namespaceUri : STRING_LITERAL ;

namespacePrefix : identifier ;

tableLocatorReference : TABLE LP variable LIKE tableName RP correlationClause? ;

tableFunctionReference
    : TABLE LP (tableFunction | functionName) LP (expression (COMMA expression)*)? RP tableUdfCardinalityClause? RP
      (typedCorrelationClause | correlationClause)?
    ;

tableUdfCardinalityClause : CARDINALITY MULTIPLIER? (INTEGER_LITERAL | DECIMAL_LITERAL) ;

typedCorrelationClause : AS? correlationName LP columnName dataType (COMMA columnName dataType)* RP ;

singleTableReference : tableName periodSpecification? correlationClause? ;

nestedTableExpression : (LATERAL | TABLE)? LP fullSelect RP correlationClause? ;

dataChangeTableReference
    : (FINAL | NEW | OLD) TABLE LP (insertStatement | searchedUpdate | searchedDelete | mergeStatement) RP correlationClause? ;

// ---------------------------------------------------------------- data change statements

searchedDelete
    : DELETE FROM tableName periodClause? correlationClause? includeColumns?
      (SET assignmentClause (COMMA assignmentClause)*)? whereClause? isolationClause? skipLockedDataClause? querynoClause?
    ;

mergeStatement
    : MERGE INTO tableName correlationClause? includeColumns? USING (sourceValues | tableReference) ON searchCondition
      (WHEN matchingCondition THEN (modificationOperation | signalStatement))+ (ELSE IGNORE)? notAtomicPhrase? querynoClause?
    ;

matchingCondition : NOT? MATCHED (AND searchCondition)? ;

modificationOperation : updateOperation | deleteOperation | insertOperation ;

signalStatement : SIGNAL (SQLSTATE VALUE? STRING_LITERAL | identifier) signalInformation? ;

signalInformation : SET MESSAGE_TEXT EQ expression | LP expression RP ;

updateOperation : UPDATE SET assignmentClause (COMMA assignmentClause)* ;

deleteOperation : DELETE ;

insertOperation : INSERT (LP columnName (COMMA columnName)* RP)? VALUES (valuesMultipleRow | valuesSingleRow) ;

sourceValues
    : LP VALUES (valuesMultipleRow | valuesSingleRow) RP AS? correlationName (LP columnName (COMMA columnName)* RP)? ;

valuesSingleRow : expression | DEFAULT | LP (expression | DEFAULT) (COMMA (expression | DEFAULT))* RP ;

valuesMultipleRow
    : (expression | LP expression (COMMA expression)* RP) FOR (hostVariable | INTEGER_LITERAL) ROWS ;

fetchClause : FETCH (FIRST | NEXT) expression? (ROW | ROWS) ONLY ;

searchedUpdate
    : UPDATE tableName periodClause? correlationClause? includeColumns? SET assignmentClause (COMMA assignmentClause)*
      (FROM tableReference (COMMA tableReference)*)? whereClause? isolationClause? skipLockedDataClause? querynoClause?
    ;

periodClause : FOR PORTION OF BUSINESS_TIME FROM expression TO expression ;

assignmentClause
    : columnName EQ (expression | DEFAULT)
    | LP columnName (COMMA columnName)* RP EQ
      (LP (expression | DEFAULT) (COMMA (expression | DEFAULT))* RP | LP fullSelect RP)
    ;

// ---------------------------------------------------------------- predicates

searchCondition
    : NOT? (predicate (SELECTIVITY (INTEGER_LITERAL | DECIMAL_LITERAL))? | LP searchCondition RP)
      ((AND | OR) NOT? (predicate (SELECTIVITY (INTEGER_LITERAL | DECIMAL_LITERAL))? | LP searchCondition RP))*
    ;

predicate
    : basicPredicate | quantifiedPredicate | arrayExistsPredicate | betweenPredicate | distinctPredicate
    | existsPredicate | inPredicate | likePredicate | nullPredicate | xmlExistsPredicate
    ;

basicPredicate : expression comparisonOperator expression | rowValueExpression comparisonOperator rowValueExpression ;

rowValueExpression : LP expression (COMMA expression)+ RP ;

quantifiedPredicate
    : (expression comparisonOperator | rowValueExpression EQ) (SOME | ANY | ALL) LP fullSelect RP ;

skipLockedDataClause : SKIP_ LOCKED DATA ;

arrayExistsPredicate : ARRAY_EXISTS LP arrayExpression COMMA expression RP ;

betweenPredicate : expression NOT? BETWEEN expression AND expression ;

distinctPredicate : expression IS NOT? DISTINCT FROM expression ;

existsPredicate : EXISTS LP fullSelect RP ;

inPredicate
    : expression NOT? IN (LP fullSelect RP | LP expression (COMMA expression)* RP | expression)
    | rowValueExpression NOT? IN LP fullSelect RP
    ;

likePredicate : expression NOT? LIKE expression (ESCAPE expression)? ;

nullPredicate : expression IS NOT? NULL ;

xmlExistsPredicate
    : XMLEXISTS LP xqueryExpressionConstant (PASSING (BY REF)? xqueryArgument (COMMA xqueryArgument)*)? RP ;

arrayExpression : variable | castSpecification | functionInvocation | columnName ;

variable : hostVariable | hostStructure ;

castSpecification : CAST LP (expression | parameterMarker) AS castDataType RP ;

castDataType : castBuiltInType | arrayType | distinctTypeName ;

castBuiltInType : builtInType (ccsidQualifier | forDataQualifier)? ;

ccsidQualifier : CCSID (ASCII | EBCDIC | UNICODE | INTEGER_LITERAL) ;

forDataQualifier : FOR (SBCS | MIXED | BIT) DATA ;

arrayType : builtInType ARRAY LSB (INTEGER_LITERAL | builtInType)? RSB ;

parameterMarker : QUESTION ;

insertStatement
    : INSERT INTO tableName (LP columnName (COMMA columnName)* RP)? includeColumns? (OVERRIDING (USER | SYSTEM) VALUE)?
      (multipleRowInsert | valuesList1 | valuesList2 | valuesList3 | valuesList4 | fullSelect isolationClause? querynoClause?)
    ;

multipleRowInsert
    : VALUES (expression | LP expression (COMMA expression)* RP) FOR (hostVariable | INTEGER_LITERAL) ROWS notAtomicPhrase? ;

includeColumns : INCLUDE LP columnName dataType (COMMA columnName dataType)* RP ;

valuesList1 : VALUES (expression | DEFAULT) ;

valuesList2 : VALUES LP (expression | DEFAULT) (COMMA (expression | DEFAULT))* RP ;

valuesList3
    : VALUES LP (expression | DEFAULT) (COMMA (expression | DEFAULT))* RP
      (COMMA LP (expression | DEFAULT) (COMMA (expression | DEFAULT))* RP)+
    ;

valuesList4 : VALUES (expression | DEFAULT) (COMMA (expression | DEFAULT))+ ;

notAtomicPhrase : NOT ATOMIC CONTINUE ON SQLEXCEPTION | ATOMIC ;

commonTableExpression : identifier (LP columnName (COMMA columnName)* RP)? AS LP fullSelect RP ;

isolationClause : WITH (RR lockClause? | RS lockClause? | CS | UR) ;

lockClause : USE AND KEEP (EXCLUSIVE | UPDATE | SHARE) LOCKS ;

correlationClause : AS? correlationName (LP newColumnName (COMMA newColumnName)* RP)? ;

querynoClause : QUERYNO INTEGER_LITERAL ;

periodSpecification
    : FOR (SYSTEM_TIME | BUSINESS_TIME) (AS OF expression | FROM expression TO expression | BETWEEN expression AND expression) ;

selectClause : SELECT (ALL | DISTINCT)? (STAR | selectColumns (COMMA selectColumns)*) ;

selectColumns : tableName DOT STAR | unpackedRow | expression (AS? newColumnName)? ;

newColumnName : identifier ;

unpackedRow : UNPACK LP expression RP DOT STAR AS LP identifier dataType (COMMA identifier dataType)* RP ;

operator : CONCAT | CONCAT_OP | SLASH | STAR | PLUS | MINUS ;

// ---------------------------------------------------------------- routine heading

parameterDeclaration2 : TABLE LIKE tableName AS LOCATOR ;

parameterType : functionDataType asLocator? ;

functionName : (schemaName DOT)? identifier ;

parameterDeclaration1 : IN? parameterName parameterType ;

asLocator : AS LOCATOR ;

createOrReplace : CREATE (OR REPLACE)? ;

createFunctionName : FUNCTION functionName ;

createProcedureName : PROCEDURE procedureName ;

functionDataType : functionBuiltInType | distinctTypeName ;

tableName : ((locationName DOT)? schemaName DOT)? identifier ;

// ---------------------------------------------------------------- routine body

rountineBody : uidStatement? blockStatement | noBlockStatement ;

blockStatement : beginStatement (declareExceptionStatement | declareStatement | structureStatement)* endStatement ;

structureStatement
    : blockStatement SEMI?
    | doWhileStatement
    | doForStatement
    | loopStatement
    | leaveWord
    | IF otherSql THEN anyStatement (ELSEIF otherSql THEN anyStatement)* (ELSE anyStatement)? END IF SEMI
    | CASE otherSql? (WHEN otherSql THEN anyStatement)+ (ELSE anyStatement)? END CASE SEMI
    | REPEAT anyStatement UNTIL otherSql END REPEAT uid? SEMI
    | uidStatement
    | insertStatement SEMI
    | searchedUpdate SEMI
    | searchedDelete SEMI
    | mergeStatement SEMI
    | signalStatement SEMI
    | fullSelect (FOR (READ ONLY | FETCH ONLY | UPDATE (OF columnName (COMMA columnName)*)?))?
      isolationClause? skipLockedDataClause? querynoClause? SEMI
    | otherSql SEMI
    ;

// children: 0 WHILE, 1 condition, 2 DO, 3 body, 4 END, 5 WHILE, ...
doWhileStatement : WHILE otherSql DO anyStatement END WHILE uid? SEMI ;

// children: 0 FOR, 1 variable, 2 AS, 3 cursor/select, 4 DO, 5 body, 6 END, 7 FOR, ...
doForStatement : FOR otherSql AS otherSql DO anyStatement END FOR uid? SEMI ;

loopStatement : loopWord anyStatement endLoopStatement ;

loopWord : LOOP ;

endLoopStatement : END LOOP uid? SEMI ;

leaveWord : LEAVE uid? SEMI ;

uidStatement : uid COLON ;

noBlockStatement : structureStatement | otherSql SEMI? ;

beginStatement : BEGIN (NOT? ATOMIC)? ;

uid : identifier ;

endStatement : END uid? ;

declareStatement : DECLARE otherSql SEMI ;

declareExceptionStatement
    : DECLARE (CONTINUE | EXIT | UNDO) HANDLER FOR exceptionType (COMMA exceptionType)* exceptionHandlerBody ;

exceptionType : SQLEXCEPTION | SQLWARNING | NOT FOUND | SQLSTATE VALUE? STRING_LITERAL | identifier ;

exceptionHandlerBody : structureStatement ;

// a run of tokens that stops at ';' and at the words that open or close a routine-body structure
otherSql : sqlword+? ;

anyStatement : structureStatement+ ;

sqlword
    : LP (sqlword | SEMI | BEGIN | END | DO | THEN | ELSE | ELSEIF | UNTIL | LOOP | WHILE | DECLARE | LEAVE)* RP
    | CASE (sqlword | THEN | ELSE)* END
    | ~(SEMI | BEGIN | END | DO | THEN | ELSE | ELSEIF | UNTIL | LOOP | WHILE | DECLARE | LEAVE | LP | RP | CASE)
    ;

procedureName : (schemaName DOT)? identifier ;

locationName : identifier ;

schemaName : identifier ;

parameterDeclaration3 : (IN | OUT | INOUT)? parameterName procedureDataType asLocator? ;

createProcedureOptionList
    : specificNameOption | dynamicResultSetOption | externalOption | languageOption | sqlDataOption
    | parameterOption | deterministicOption | packagePathOption | fencedOption | dbinfoOption
    | collectionIdOption | wlmEnvironmentOption | asuTimeOption | stayResidentOption | programTypeOption
    | securityOption | runOptionsOption | commitOnReturnOption | specialRegistersOption | isolationLockOption
    | stopAfterFailureOption | debugOption | nullInputOption
    | (OLD | NEW) SAVEPOINT LEVEL | AUTONOMOUS | NO? EXTERNAL ACTION
    ;

returnsWord : RETURNS ;

specificNameOption : SPECIFIC specificName ;

dispatchOption : STATIC DISPATCH ;

securedOption : NOT? SECURED ;

cardinalityOption : NO CARDINALITY | CARDINALITY INTEGER_LITERAL ;

finalCallOption : NO? FINAL CALL ;

parallelOption : (ALLOW | DISALLOW) PARALLEL ;

scratchpadOption : NO SCRATCHPAD | SCRATCHPAD INTEGER_LITERAL? ;

nullInputOption : CALLED ON NULL INPUT | RETURNS NULL ON NULL INPUT ;

dynamicResultSetOption : DYNAMIC? RESULT SETS INTEGER_LITERAL ;

externalOption : EXTERNAL (NAME (externalProgramName | STRING_LITERAL))? ;

languageOption : LANGUAGE (SQL | identifier) ;

sqlDataOption : MODIFIES SQL DATA | READS SQL DATA | CONTAINS SQL | NO SQL ;

parameterOption
    : PARAMETER STYLE (GENERAL (WITH NULLS)? | SQL | identifier)
    | PARAMETER CCSID (ASCII | EBCDIC | UNICODE)
    | PARAMETER VARCHAR identifier
    ;

deterministicOption : NOT? DETERMINISTIC | NOT? VARIANT ;

packagePathOption : PACKAGE PATH packagePath ;

fencedOption : NOT? FENCED (NOT? THREADSAFE)? | NOT? THREADSAFE ;

dbinfoOption : NO? DBINFO ;

collectionIdOption : NO COLLID | COLLID collectionID ;

wlmEnvironmentOption : WLM ENVIRONMENT (FOR DEBUG MODE)? (identifier | LP identifier COMMA STAR RP) ;

asuTimeOption : ASUTIME (NO LIMIT | LIMIT INTEGER_LITERAL) ;

stayResidentOption : STAY RESIDENT (YES | NO) ;

programTypeOption : PROGRAM TYPE (SUB | MAIN) ;

comparisonOperator : EQ | NE | LT | GT | LE | GE ;

securityOption : SECURITY (DB2 | USER | DEFINER) ;

runOptionsOption : RUN OPTIONS runTimeOptions ;

commitOnReturnOption : COMMIT ON RETURN (YES | NO) ;

specialRegistersOption : (INHERIT | DEFAULT) SPECIAL REGISTERS ;

isolationLockOption : ISOLATION LEVEL (RR | RS | CS | UR) ;

runTimeOptions : STRING_LITERAL ;

stopAfterFailureOption : STOP AFTER (SYSTEM DEFAULT | INTEGER_LITERAL) FAILURES ;

debugOption : (ALLOW | DISALLOW | DISABLE) DEBUG MODE ;

packagePath : STRING_LITERAL | identifier ;

// ---------------------------------------------------------------- names and types

columnName : identifier (DOT identifier (DOT identifier)?)? ;

correlationName : identifier ;

dataType : builtInType | distinctTypeName ;

builtInType
    : SMALLINT | INTEGER | INT | BIGINT
    | (DECIMAL | DEC | NUMERIC | NUM) (LP INTEGER_LITERAL (COMMA INTEGER_LITERAL)? RP)?
    | FLOAT integerInParens? | REAL | DOUBLE PRECISION? | DECFLOAT integerInParens?
    | (CHARACTER | CHAR) VARYING? length? (ccsidClause2 | forDataQualifier)*
    | LONG? VARCHAR length? (ccsidClause2 | forDataQualifier)*
    | (CLOB | NCLOB | DBCLOB | GRAPHIC | VARGRAPHIC | NCHAR | NVARCHAR) length? ccsidClause2?
    | (BINARY | VARBINARY | BLOB) length?
    | DATE | TIME | TIMESTAMP integerInParens? ((WITH | WITHOUT) TIME ZONE)?
    | ROWID | BOOLEAN | XML xmlTypeModifier?
    ;

ccsidClause2 : CCSID (ASCII | EBCDIC | UNICODE) ;

xmlTypeModifier : XMLSCHEMA xmlSchemaSpecification (COMMA xmlSchemaSpecification)* ;

xmlSchemaSpecification
    : (ID_ registeredXmlSchemaName | URL targetNamespace (LOCATION schemaLocation)? | NO NAMESPACE (LOCATION schemaLocation)?)
      (ELEMENT xmlElementName)?
    ;

registeredXmlSchemaName : (schemaName DOT)? identifier ;

targetNamespace : STRING_LITERAL ;

schemaLocation : STRING_LITERAL ;

xmlElementName : identifier (COLON identifier)? ;

literal : INTEGER_LITERAL | DECIMAL_LITERAL | FLOAT_LITERAL | STRING_LITERAL | HEX_STRING | NULL | TRUE | FALSE ;

collectionID : identifier ;

hostVariable : COLON hostIdentifier (INDICATOR? COLON nullIndicator)? ;

hostIdentifier : identifier (DOT identifier)* ;

hostStructure : COLON hostIdentifier (INDICATOR? COLON nullIndicatorStructure)? ;

nullIndicator : hostIdentifier ;

nullIndicatorStructure : hostIdentifier ;

externalProgramName : identifier (DOT identifier)? ;

specificName : (schemaName DOT)? identifier ;

parameterName : identifier ;

procedureDataType : procedureBuiltinType | distinctTypeName ;

procedureBuiltinType : builtInType ccsidClause1? ;

distinctTypeName : (schemaName DOT)? identifier ;

length : LP INTEGER_LITERAL identifier? RP ;

integerInParens : LP INTEGER_LITERAL RP ;

// any name: an ordinary or delimited identifier, or a keyword that is not reserved here
identifier : sqlidentifier | sqlKeyword ;

identifier1 : ID ;

sqlidentifier : identifier1 | DELIMITED_ID ;

ccsidClause1 : CCSID INTEGER_LITERAL ;

sqlKeyword
    : ACTION | AFTER | ALLOW | ARRAY | ARRAY_AGG | ASCII | ASUTIME | AUTONOMOUS | AVG | BIGINT | BINARY | BIT | BLOB
    | BOOLEAN | BUSINESS_TIME | CALL | CALLED | CARDINALITY | CCSID | CHANGE | CHAR | CHARACTER | CLOB | COALESCE
    | COLLID | COLUMNS | COMMIT | CONTAINS | CONTENT | CONTINUE | CORR | CORRELATION | COUNT | COUNT_BIG
    | COVAR | COVARIANCE | COVARIANCE_SAMP | COVAR_POP | COVAR_SAMP | CS | CUBE | CUME_DIST | DATA | DATE | DAY
    | DAYS | DB2 | DBCLOB | DBINFO | DEBUG | DEC | DECFLOAT | DECIMAL | DEFINER | DEGREE | DENSE_RANK
    | DETERMINISTIC | DISABLE | DISALLOW | DISPATCH | DOUBLE | DYNAMIC | EBCDIC | ELEMENT | EMPTY | ENVIRONMENT
    | EXCLUDING | EXCLUSIVE | EXIT | EXTERNAL | FAILURES | FENCED | FINAL | FIRST | FIRST_VALUE | FLOAT
    | FOLLOWING | FOUND | GENERAL | GRAPHIC | GROUPING | HEX | HOUR | HOURS | ID_ | IGNORE | INCLUDING
    | INDICATOR | INHERIT | INOUT | INPUT | INT | INTEGER | ISOLATION | KEEP | LAG | LANGUAGE | LAST
    | LAST_VALUE | LEAD | LEVEL | LIMIT | LISTAGG | LOCATION | LOCATOR | LOCKED | LOCKS | LONG | MAIN | MATCHED
    | MAX | MEMBER | MESSAGE_TEXT | MODEL | LOCAL | MICROSECOND | MICROSECONDS | MIN | MINUTE | MINUTES | MIXED | MODE | MODIFIES
    | MONTH | MONTHS | MULTIPLIER | NAME | NAMESPACE | NCHAR | NCLOB | NEW | NEXT | NO | NTH_VALUE | NTILE
    | NULLIF | NULLS | NUM | NUMERIC | NVARCHAR | OF | OLD | ONLY | OPTION | OPTIONS | ORDINALITY | OUT
    | PACKAGE | PARALLEL | PARAMETER | PASSING | PATH | PERCENTILE_CONT | PERCENTILE_DISC | PERCENT_RANK
    | PORTION | PRECEDING | PRECISION | PREVIOUS | PROGRAM | RANGE | RANK | RATIO_TO_REPORT | READ | READS
    | REAL | REF | REGISTERS | REGR_AVGX | REGR_AVGY | REGR_COUNT | REGR_ICPT | REGR_INTERCEPT | REGR_R2
    | REGR_SLOPE | REGR_SXX | REGR_SXY | REGR_SYY | REPLACE | RESIDENT | RESPECT | RESULT | RETURNING | ROLLUP
    | ROWID | ROW_NUMBER | RR | RS | RUN | SAVEPOINT | SBCS | SCHEMA | SCRATCHPAD | SECOND | SECONDS | SECURED
    | SECURITY | SELECTIVITY | SEQUENCE | SERVER | SETS | SHARE | SIBLINGS | SMALLINT | SPECIAL | SPECIFIC | SQL
    | SQLID | STATIC | STAY | STDDEV | STDDEV_SAMP | STOP | STYLE | SUB | SUM | SYSTEM | SYSTEM_TIME | THREADSAFE
    | TIME | TIMESTAMP | TIMEZONE | TOKEN | TYPE | UNBOUNDED | UNDO | UNICODE | UR | URL | USE | USER | VALUE
    | VARBINARY | VARCHAR | VARGRAPHIC | VARIANCE | VARIANCE_SAMP | VARIANT | VARYING | VERSION | WITHIN
    | WITHOUT | WLM | XML | XMLBINARY | XMLDECLARATION | XMLSCHEMA | YEAR | YEARS | YES | ZONE
    ;

scalarFunction
    : CHAR | VARCHAR | DATE | TIME | TIMESTAMP | DECIMAL | DEC | INTEGER | INT | SMALLINT | BIGINT | DOUBLE
    | FLOAT | REAL | DECFLOAT | GRAPHIC | VARGRAPHIC | CLOB | BLOB | DBCLOB | BINARY | VARBINARY | YEAR | MONTH
    | DAY | HOUR | MINUTE | SECOND | MICROSECOND | DAYS | LEFT | RIGHT | VALUE | COALESCE | NULLIF | INSERT | REPLACE
    ;

aggregateFunction : AVG | COUNT | COUNT_BIG | MAX | MIN | SUM | STDDEV | STDDEV_SAMP | VARIANCE | VARIANCE_SAMP ;

regressionFunction
    : REGR_AVGX | REGR_AVGY | REGR_COUNT | REGR_ICPT | REGR_INTERCEPT | REGR_R2 | REGR_SLOPE | REGR_SXX | REGR_SXY | REGR_SYY ;

tableFunction : ADMIN_TASK_LIST | ADMIN_TASK_OUTPUT | ADMIN_TASK_STATUS | MQREADALL | MQRECEIVEALL ;

specialRegister
    : CURRENT ( DATE | TIME | TIMESTAMP integerInParens? ((WITH | WITHOUT) TIME ZONE)? | SCHEMA | SQLID | SERVER
              | PATH | TIMEZONE | TIME ZONE | USER | DEGREE | MEMBER | ISOLATION )
    | CURRENT_DATE | CURRENT_TIME | CURRENT_TIMESTAMP | CURRENT_SCHEMA | CURRENT_USER | CURRENT_PATH
    | CURRENT_SERVER | USER | SESSION_USER | SYSTEM_USER
    ;

functionBuiltInType : builtInType ccsidClause1? ;

// ---------------------------------------------------------------- built-in functions with their own syntax

aiAnalogyFunction
    : AI_ANALOGY LP aiAnalogyFunctionSource COMMA aiAnalogyFunctionTarget COMMA aiAnalogyFunctionSource COMMA
      aiAnalogyFunctionTarget RP
    ;

aiFunctionExpression : expression (USING MODEL COLUMN columnName)? ;

aiAnalogyFunctionSource : aiAnalogyFunctionSource1 | aiAnalogyFunctionSource2 ;

aiAnalogyFunctionTarget : aiAnalogyFunctionTarget1 | aiAnalogyFunctionTarget2 ;

aiAnalogyFunctionSource1 : expression USING MODEL COLUMN columnName ;

aiAnalogyFunctionSource2 : expression ;

aiAnalogyFunctionTarget1 : expression USING MODEL COLUMN columnName ;

aiAnalogyFunctionTarget2 : expression ;

aiSemanticClusterFunction
    : AI_SEMANTIC_CLUSTER LP aiSemanticClusterMemberExpression (COMMA aiSemanticClusterClusteringExpression)+ RP ;

aiSemanticClusterMemberExpression : aiFunctionExpression ;

aiSemanticClusterClusteringExpression : aiFunctionExpression ;

aiSimilarityFunction : AI_SIMILARITY LP aiSimilarityExpression COMMA aiSimilarityExpression RP ;

aiSimilarityExpression : aiSimilarityExpression1 | aiSimilarityExpression2 ;

aiSimilarityExpression1 : expression USING MODEL COLUMN columnName ;

aiSimilarityExpression2 : expression ;

xmlelementFunction
    : XMLELEMENT LP NAME identifier (COMMA xmlnamespaceFunction)? (COMMA xmlattributesFunction)?
      (COMMA elementContentExpression)* (OPTION xmlFunctionOptionClause)? RP
    ;

xmlforestFunction
    : XMLFOREST LP (xmlnamespaceFunction COMMA)? elementContentExpression (AS identifier)?
      (COMMA elementContentExpression (AS identifier)?)* (OPTION xmlFunctionOptionClause)? RP
    ;

xmlmodifyFunction : XMLMODIFY LP xqueryExpressionConstant (COMMA xqueryArgument)* RP ;

xmlpiFunction : XMLPI LP NAME piName (COMMA expression)? RP ;

xmlqueryFunction
    : XMLQUERY LP xqueryExpressionConstant (PASSING (BY REF)? xqueryArgument (COMMA xqueryArgument)*)?
      (RETURNING SEQUENCE)? (BY REF)? (EMPTY ON EMPTY)? RP
    ;

xmlattributesFunction : XMLATTRIBUTES LP expression (AS identifier)? (COMMA expression (AS identifier)?)* RP ;

xmlserializeFunction : XMLSERIALIZE LP CONTENT? expression AS dataType xmlserializeFunctionOptions* RP ;

xmlnamespaceFunction : xmlnamespacesFunctionSpecification ;

xmlnamespaceOption : namespaceUri AS namespacePrefix | DEFAULT namespaceUri | NO DEFAULT ;

xmlserializeFunctionOptions : VERSION STRING_LITERAL | (EXCLUDING | INCLUDING) XMLDECLARATION ;

xmlFunctionOptionClause : xmlFunctionOption+ ;

xmlFunctionOption : (EMPTY | NULL) ON NULL | XMLBINARY USING? (BASE64 | HEX) ;

elementContentExpression : expression ;

piName : identifier ;

xqueryExpressionConstant : STRING_LITERAL ;

xqueryArgument : expression (AS identifier)? ;

arrayaggFunction : arrayaggOrdinaryFunction | arrayaggAssociativeFunction ;

arrayaggOrdinaryFunction : ARRAY_AGG LP expression aggregateOrderByClause? RP ;

arrayaggAssociativeFunction : ARRAY_AGG LP expression COMMA expression RP ;

correlationFunction : (CORRELATION | CORR) LP expression COMMA expression RP ;

covarianceFunction : (COVARIANCE | COVAR | COVAR_POP) LP expression COMMA expression RP ;

covarianceSampFunction : (COVARIANCE_SAMP | COVAR_SAMP) LP expression COMMA expression RP ;

cumeDistFunction : CUME_DIST LP expression (COMMA expression)* RP WITHIN GROUP LP aggregateOrderByClause RP ;

percentileContFunction : PERCENTILE_CONT LP expression RP WITHIN GROUP LP aggregateOrderByClause RP ;

percentileDiscFunction : PERCENTILE_DISC LP expression RP WITHIN GROUP LP aggregateOrderByClause RP ;

percentRankFunction : PERCENT_RANK LP expression (COMMA expression)* RP WITHIN GROUP LP aggregateOrderByClause RP ;

xmlaggFunction : XMLAGG LP expression xmlaggOrderByClause? RP ;

xmlaggOrderByClause : ORDER BY xmlaggOrderByOption (COMMA xmlaggOrderByOption)* ;

xmlaggOrderByOption : sortKey (ASC | DESC)? ;

aggregateOrderByClause : ORDER BY aggregateOrderByOption (COMMA aggregateOrderByOption)* ;

aggregateOrderByOption : sortKey (ASC | DESC)? (NULLS (FIRST | LAST))? ;

listaggFunction
    : LISTAGG LP (ALL | DISTINCT)? expression (COMMA STRING_LITERAL)? RP (WITHIN GROUP LP aggregateOrderByClause RP)? ;

durationSuffix
    : YEAR | YEARS | MONTH | MONTHS | DAY | DAYS | HOUR | HOURS | MINUTE | MINUTES | SECOND | SECONDS
    | MICROSECOND | MICROSECONDS
    ;

timeZoneSpecificExpression : timeZoneExpressionSubset AT (LOCAL | TIME ZONE timeZoneExpressionSubset) ;

timeZoneExpressionSubset
    : functionInvocation | LP expression RP | literal | columnName | variable | specialRegister | scalarFullSelect
    | castSpecification | caseExpression
    ;

caseExpression : CASE (searchedWhenClause | simpleWhenClause) (ELSE resultExpression)? END ;

resultExpression : expression ;

searchedWhenClause : (WHEN searchCondition THEN resultExpression)+ ;

simpleWhenClause : expression (WHEN expression THEN resultExpression)+ ;

xmlCastSpecification : XMLCAST LP (expression | parameterMarker) AS dataType RP ;

arrayElementSpecification : arrayExpression LSB arrayIndex RSB ;

arrayIndex : expression ;

arrayConstructor : ARRAY LSB (fullSelect | expression (COMMA expression)*)? RSB ;

// ---------------------------------------------------------------- OLAP

olapSpecification : orderedOlapSpecification | numberingSpecification | aggregationSpecification ;

orderedOlapSpecification
    : olapSpecificationFunction OVER LP windowPartitionClause? windowOrderClause? windowAggregationGroupClause? RP ;

olapSpecificationFunction
    : (RANK | DENSE_RANK | CUME_DIST | PERCENT_RANK) LP RP
    | NTILE LP expression RP
    | lagFunction | leadFunction | firstValueFunction | lastValueFunction | nthValueFunction | ratioToReportFunction
    ;

numberingSpecification : ROW_NUMBER LP RP OVER LP windowPartitionClause? windowOrderClause? RP ;

aggregationSpecification
    : olapColumnFunction OVER LP windowPartitionClause? (windowOrderClause windowAggregationGroupClause?)? RP ;

windowPartitionClause : PARTITION BY expression (COMMA expression)* ;

windowOrderClause : ORDER BY sortKey windowOrderClauseQualifier? (COMMA sortKey windowOrderClauseQualifier?)* ;

windowOrderClauseQualifier : (ASC | DESC) (NULLS (FIRST | LAST))? | NULLS (FIRST | LAST) ;

lagFunction : LAG LP expression (COMMA expression (COMMA expression (COMMA respectNullsClause)?)?)? RP ;

leadFunction : LEAD LP expression (COMMA expression (COMMA expression (COMMA respectNullsClause)?)?)? RP ;

respectNullsClause : (RESPECT | IGNORE) NULLS ;

olapColumnFunction : aggregateFunctionInvocation ;

firstValueFunction : FIRST_VALUE LP expression (COMMA respectNullsClause)? RP ;

lastValueFunction : LAST_VALUE LP expression (COMMA respectNullsClause)? RP ;

nthValueFunction : NTH_VALUE LP expression COMMA expression RP (FROM (FIRST | LAST))? respectNullsClause? ;

ratioToReportFunction : RATIO_TO_REPORT LP expression RP ;

rowChangeExpression : ROW CHANGE (TIMESTAMP | TOKEN) FOR tableName ;

windowAggregationGroupClause : (ROWS | RANGE) (groupStart | groupBetween | groupEnd) ;

groupStart : unboundedPreceding | boundedPreceding | currentRow ;

groupBetween : BETWEEN groupBound1 AND groupBound2 ;

groupEnd : unboundedFollowing | boundedFollowing ;

groupBound1 : unboundedPreceding | boundedPreceding | boundedFollowing | currentRow ;

groupBound2 : unboundedFollowing | boundedPreceding | boundedFollowing | currentRow ;

unboundedPreceding : UNBOUNDED PRECEDING ;

unboundedFollowing : UNBOUNDED FOLLOWING ;

boundedPreceding : expression PRECEDING ;

boundedFollowing : expression FOLLOWING ;

currentRow : CURRENT ROW ;
