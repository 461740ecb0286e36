/*
 * Scans C source text for client-library calls and embedded-SQL statements that the target
 * database does not support, and reports each one with its location. The oci method runs OCILexer
 * over the reader and keeps only OCI_XXX tokens. It strips the last character from each such
 * token, lexes the rest again to get the bare function name, and reports any name outside its
 * allow-list. The pc method runs PCLexer and reports every token whose type falls in a fixed set
 * of statement types. Both return Result objects, and the remaining static methods are manual
 * drivers that print lexer output or results.
 */
package com.norrolix.dts.core.service.code;

import com.norrolix.dts.core.service.code.oci.OCILexer;
import com.norrolix.dts.core.service.code.pc.PCLexer;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and keeps no state between calls, so oci and pc can be called in any
 * order; each call builds a fresh lexer and a fresh result list.
 */
public class EC {

    /**
     * One finding: name is the reported function or statement name, position is where the lexer
     * saw the original token, and suggest is the advice text; all three fields are public and can
     * be reassigned after construction.
     */
    public static final class Result {
        public String name;
        public Position position;
        public String suggest;

        public Result(String name, Position position, String suggest) {
            this.name = name;
            this.position = position;
            this.suggest = suggest;
        }

        @Override
        public String toString() {
            // Yields the position, rendered by Position's own toString, then ": " and the name;
            // suggest is left out, so printing a result list shows locations and names but not the
            // advice.
            return String.format("%s: %s", position, name);
        }
    };

    /**
     * Reads the reader through to the end of input and returns findings in the order their tokens
     * appear; input with no unlisted calls gives an empty list, and the reader is left open for
     * the caller to close.
     */
    public static List<Result> oci(Reader reader) throws IOException {
        List<Result> resultList = new ArrayList<>();
        OCILexer lexer = new OCILexer(reader);
        LVal lval = null;
        // yylex returning null marks the end of input and ends the loop.
        while ((lval = lexer.yylex()) != null) {
            // Every other token type is skipped, so only OCI_XXX tokens are checked against the
            // allow-list.
            if (lval.type != LVal.Type.OCI_XXX)
                continue;
            // The token text minus its final character is lexed again on its own; for a value of
            // length n the substring keeps characters 0 to n-2, so a one-character value leaves an
            // empty string and an empty value makes substring throw
            // StringIndexOutOfBoundsException.
            OCILexer tlexer = new OCILexer(new StringReader(lval.value.substring(0, lval.value.length() - 1)));
            // Only the first token of the trimmed text is read, and its value serves as the
            // function name; the finding uses the outer token's position, which points into the
            // real source. If the trimmed text yields no token, yylex returns null and reading
            // oci.value throws NullPointerException.
            LVal oci = tlexer.yylex();
            // OCI functions supported by DM; any other name is reported
            switch (oci.value) {
                case "OCILobLoadFromFile":
                case "OCILobAppend":
                case "OCILobAssign":
                case "OCINumberToInt":
                case "OCINumberFromInt":
                case "OCINumberFromReal":
                case "OCINumberToReal":
                case "OCINumberToText":
                case "OCINumberFromText":
                case "OCIDescribeAny":
                case "OCICollTrim":
                case "OCILobLoadFromFile2":
                case "OCILobWrite2":
                case "OCIThreadHndDestroy":
                case "OCIIntervalFromText":
                case "OCIDateTimeFromText":
                case "OCIDateTimeConvert":
                case "OCIDateTimeSubtract":
                case "OCINumberIsInt":
                case "OCILobCharSetForm":
                case "OCIAttrSet":
                case "OCIInitialize":
                case "OCIClientVersion":
                case "OCILogon":
                case "OCISubscriptionRegister":
                case "OCISubscriptionUnRegister":
                case "OCIEnvInit":
                case "OCIServerAttach":
                case "OCISessionBegin":
                case "OCIServerVersion":
                case "OCIHandleAlloc":
                case "OCIHandleFree":
                case "OCIAttrGet":
                case "OCILogoff":
                case "OCISessionEnd":
                case "OCIServerDetach":
                case "OCITypeByName":
                case "OCIParamGet":
                case "OCIBindByPos":
                case "OCIBindByName":
                case "OCIStmtPrepare":
                case "OCIDescriptorFree":
                case "OCINumberAssign":
                case "OCIRefToHex":
                case "OCIRawSize":
                case "OCIRefAssign":
                case "OCIStringAssignText":
                case "OCIStringAssign":
                case "OCIStringPtr":
                case "OCIRawPtr":
                case "OCIDateAssign":
                case "OCIIntervalAssign":
                case "OCINumberCmp":
                case "OCIRefHexSize":
                case "OCIObjectNew":
                case "OCINumberAdd":
                case "OCINumberSub":
                case "OCINumberNeg":
                case "OCIObjectPin":
                case "OCIObjectUnpin":
                case "OCIObjectFree":
                case "OCIStmtExecute":
                case "OCIIntervalSetYearMonth":
                case "OCIIntervalGetYearMonth":
                case "OCIIntervalSetDaySecond":
                case "OCIIntervalGetDaySecond":
                case "OCIStringAllocSize":
                case "OCISessionRelease":
                case "OCIDateCheck":
                case "OCINumberInc":
                case "OCINumberDec":
                case "OCITransPrepare":
                case "OCIDirPathColArrayToStream":
                case "OCIDurationBegin":
                case "OCIDateAddMonths":
                case "OCIDateGetDate":
                case "OCIDirPathDataSave":
                case "OCITransForget":
                case "OCIObjectGetProperty":
                case "OCICollMax":
                case "OCIDateFromText":
                case "OCIDateAddDays":
                case "OCIStmtFetch":
                case "OCICollGetElem":
                case "OCIDescriptorAlloc":
                case "OCIRawAllocSize":
                case "OCIStmtRelease":
                case "OCIDefineByPos":
                case "OCICollAssign":
                case "OCIDateZoneToZone":
                case "OCINumberDiv":
                case "OCIDateToText":
                case "OCIDateTimeCheck":
                case "OCIDateTimeAssign":
                case "OCIObjectGetInd":
                case "OCIStringSize":
                case "OCILobIsTemporary":

                case "OCIDateTimeFromArray":
                case "OCIDateTimeToArray":
                case "OCIDurationEnd":
                case "OCIStmtGetBindInfo":
                case "OCIStmtPrepare2":
                case "OCIDateLastDay":
                case "OCIDateDaysBetween":
                case "OCIDateNextDay":
                case "OCIDateTimeSysTimeStamp":
                case "OCILobGetLength":
                case "OCITransRollback":
                case "OCIStringResize":
                case "OCITerminate":
                case "OCILobOpen":
                case "OCILobTrim":

                case "OCIObjectGetObjectRef":
                case "OCISessionGet":
                case "OCISessionPoolDestroy":
                case "OCIAQDeq":
                case "OCILobCreateTemporary":
                case "OCIThreadHndInit":
                case "OCIThreadCreate":
                case "OCISessionPoolCreate":
                case "OCIThreadProcessInit":
                case "OCIDateCompare":
                case "OCIDateTimeCompare":
                case "OCIMultiByteStrCaseConversion":
                case "OCIDateTimeIntervalSub":
                case "OCIDateTimeGetDate":
                case "OCIIntervalToNumber":
                case "OCIThreadJoin":
                case "OCILobEnableBuffering":
                case "OCIDateGetTime":
                case "OCILobFreeTemporary":
                case "OCIIntervalFromNumber":
                case "OCIObjectCopy":
                case "OCIPasswordChange":
                case "OCIIterDelete":
                case "OCIThreadIdDestroy":
                case "OCILobFileIsOpen":
                case "OCIRawAssignRaw":
                case "OCILobDisableBuffering":
                case "OCILobErase":
                case "OCILobRead2":
                case "OCIIterNext":
                case "OCIBindObject":
                case "OCIDirPathStreamReset":

                case "OCILobWrite":

                case "OCIRowidToChar":
                case "OCIDateTimeIntervalAdd":
                case "OCICollSize":
                case "OCILobClose":
                case "OCINumberAbs":
                case "OCIStmtFetch2":
                case "OCILobCharSetId":
                case "OCINumberMul":
                case "OCINumberMod":
                case "OCILobLocatorAssign":
                case "OCILogon2":
                case "OCIBreak":
                case "OCILobFileExists":
                case "OCILobLocatorIsInit":
                case "OCIThreadIdInit":
                case "OCINlsEnvironmentVariableGet":
                case "OCIIntervalDivide":
                case "OCIIntervalCheck":
                case "OCIStmtSetPieceInfo":
                case "OCIAQListen":
                case "OCIReset":
                case "OCIThreadTerm":
                case "OCIConnectionPoolCreate":
                case "OCILobRead":
                case "OCIConnectionPoolDestroy":
                case "OCIIntervalAdd":
                case "OCIThreadClose":
                case "OCIIterCreate":
                case "OCIEnvCreate":
                case "OCIBindArrayOfStruct":
                case "OCIDBStartup":
                case "OCIDirPathFlushRow":
                case "OCILobFlushBuffer":
                case "OCIDefineArrayOfStruct":
                case "OCIThreadMutexAcquire":
                case "OCIDirPathPrepare":
                case "OCIThreadMutexInit":
                case "OCIRefIsNull":
                case "OCIEnvNlsCreate":
                case "OCIDateSetDate":
                case "OCIIterPrev":
                case "OCIThreadKeyDestroy":
                case "OCIRawAssignBytes":
                case "OCIBindDynamic":
                case "OCIIntervalFromTZ":
                case "OCIRawResize":
                case "OCIDateTimeToText":
                case "OCIThreadKeyGet":
                case "OCIIntervalCompare":
                case "OCIDirPathLoadStream":
                case "OCIArrayDescriptorAlloc":
                case "OCIDateSetTime":
                case "OCILobIsOpen":
                case "OCIThreadKeyInit":
                case "OCIArrayDescriptorFree":
                case "OCILobWriteAppend":
                case "OCIIntervalToText":
                case "OCIThreadKeySet":
                case "OCINlsNumericInfoGet":
                case "OCILobWriteAppend2":
                case "OCILobFileSetName":
                case "OCILobCopy":
                case "OCIDirPathAbort":
                case "OCIDirPathFinish":
                case "OCIThreadMutexDestroy":
                case "OCIStmtGetPieceInfo":
                case "OCICollAppend":
                case "OCIDirPathColArrayReset":
                case "OCIDefineDynamic":
                case "OCILobCopy2":
                case "OCILobFileClose":
                case "OCIThreadMutexRelease":
                case "OCIThreadInit":
                case "OCILobErase2":
                case "OCIDateTimeConstruct":

                case "OCIDateSysDate":
                case "OCILobFileGetName":
                case "OCIDirPathColArrayEntryGet":
                case "OCIDateTimeGetTimeZoneOffset":
                case "OCILobGetStorageLimit":

                case "OCILobGetChunkSize":
                case "OCIDirPathColArrayEntrySet":
                case "OCILobIsEqual":
                case "OCICollAssignElem":
                case "OCILobGetLength2":

                case "OCIDirPathColArrayRowGet":
                case "OCIErrorGet":
                case "OCILobTrim2":
                case "OCIIntervalMultiply":
                case "OCIDateTimeGetTimeZoneName":
                case "OCIPing":
                case "OCIDefineObject":
                case "OCIIntervalSubtract":
                case "OCIRefClear":
                case "OCILobFileCloseAll":
                case "OCITransCommit":
                case "OCILobFileOpen":
                case "OCITransStart":
                case "OCIDBShutdown":
                case "OCIDateTimeGetTime":
                case "OCIAQEnq":
                case "OCIParamSet":
                    // Matching is exact and case-sensitive because this is a String switch, so
                    // "ocilogon" or a name with extra characters falls through to the default and
                    // is reported.
                    break;
                default:
                    // Any unlisted name becomes a finding whose Chinese suggest text says the
                    // function is unsupported and asks the reader to check the OCI manual or
                    // confirm that it is a user-defined function; the same call appearing three
                    // times yields three findings.
                    resultList.add(new Result(oci.value, lval.position, oci.value + "不是DM支持的函数，请查看DM OCI手册或确认是否为自定义函数!"));
            }
        }
        return resultList;
    }

    /**
     * Walks every token from PCLexer and reports those whose type is in the listed set; unlike oci
     * there is no second lexing pass, because the token type alone decides, and the reader is not
     * closed here.
     */
    public static List<Result> pc(Reader reader) throws IOException {
        List<Result> resultList = new ArrayList<>();
        PCLexer lexer = new PCLexer(reader);
        LVal lval = null;
        // As in oci, a null token ends the scan.
        while ((lval = lexer.yylex()) != null) {
            // Pro*C statements not supported by DM
            switch (lval.type) {
                case PC_CACHE_FREE_ALL:
                case PC_COLLECTION_APPEND:
                case PC_COLLECTION_DESCRIBE:
                case PC_COLLECTION_GET:
                case PC_COLLECTION_RESET:
                case PC_COLLECTION_SET:
                case PC_COLLECTION_TRIM:
                case PC_CONTEXT_OBJECT_OPTION_GET:
                case PC_CONTEXT_OBJECT_OPTION_SET:
                case PC_DECLARE_STATEMENT:
                case PC_DECLARE_TABLE:
                case PC_DECLARE_TYPE:
                case PC_LOB_APPEND:
                case PC_LOB_ASSIGN:
                case PC_LOB_COPY:
                case PC_LOB_CREATE_TEMPORARY:
                case PC_LOB_DISABLE_BUFFERING:
                case PC_LOB_ENABLE_BUFFERING:
                case PC_LOB_ERASE:
                case PC_LOB_FILE_CLOSE_ALL:
                case PC_LOB_FILE_SET:
                case PC_LOB_FLUSH_BUFFER:
                case PC_LOB_FREE_TEMPORARY:
                case PC_LOB_LOAD:
                case PC_LOB_TRIM:
                case PC_OBJECT_CREATE:
                case PC_OBJECT_DELETE:
                case PC_OBJECT_DEREF:
                case PC_OBJECT_FLUSH:
                case PC_OBJECT_GET:
                case PC_OBJECT_RELEASE:
                case PC_OBJECT_SET:
                case PC_OBJECT_UPDATE:
                case PC_REGISTER_CONNECT:
                case PC_SAVEPOINT:
                    // The reported name, and the name embedded in the suggest text, comes from the
                    // type's name field rather than from Enum.name(); the Chinese message says the
                    // syntax is unsupported and points to the Pro*C manual for adjusting it.
                    resultList.add(new Result(lval.type.name, lval.position,
                            lval.type.name + "语法不支持, 请参考DM proc*c手册进行调整!"));
                    break;
                default:
                    // All other token types produce no finding, so a new statement type is
                    // reported only once a case label for it is added above.
                    break;
            }
        }
        return resultList;
    }

    /**
     * Prints each token PCLexer yields for a fixed sample that mixes empty block comments, a line
     * break inside a comment, mixed-case keywords, doubled quotes inside double- and single-quoted
     * text, and a line comment, so the lexer's handling of each can be checked by eye.
     */
    public static void test_lexer() throws IOException {
        PCLexer lexer = new PCLexer(
                new StringReader("/**//**/EXEC SQL CACHE FREE/*\n*/aLL EXEC \"SQ\"\"L\" 'CA''CHE'  //FREE aLL EXEC sql SAVEPOINT"));
        LVal lval = null;
        while ((lval = lexer.yylex()) != null) {
            System.out.println(lval);
        }
    }

    /**
     * Same printing loop over a file at a fixed absolute Windows path; FileReader throws
     * FileNotFoundException if that file is absent.
     */
    public static void test_lexer_file() throws IOException {
        PCLexer lexer = new PCLexer(new FileReader("E:\\temp\\test.pc"));
        LVal lval = null;
        while ((lval = lexer.yylex()) != null) {
            System.out.println(lval);
        }
    }

    /**
     * Runs pc over a fixed absolute path and prints the list; each element is shown through
     * Result.toString, so suggest texts do not appear.
     */
    public static void test_pc() throws FileNotFoundException, IOException {
        List<Result> resultList = pc(new FileReader("C:\\Users\\devuser\\Desktop\\code\\test.pc"));
        System.out.println(resultList);
    }

    /**
     * Runs oci over a C source file at a fixed absolute path and prints the findings the same way.
     */
    public static void test_oci() throws FileNotFoundException, IOException {
        List<Result> resultList = oci(new FileReader("C:\\Users\\devuser\\Desktop\\code\\oci.c"));
        System.out.println(resultList);
    }

    /**
     * Runs test_pc before test_oci; if the first file is missing, the exception leaves main and
     * the OCI check never runs.
     */
    public static void main(String[] args) throws Exception {
        test_pc();
        test_oci();
    }
}
