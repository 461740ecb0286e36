/*
 * Parses one Java source file with the javac parser and walks its syntax tree, recording type
 * names, imports, instantiations and JDBC driver or URL strings as EstimateCode entries. Each
 * entry is tagged with the file name and a line and column label. parseJavaFiles builds a javac
 * task from the stored path and hands each compilation unit to a CodeVisitor. The visitor appends
 * to the parser's own codeList and importList by reference, so calling parseJavaFiles again adds
 * entries rather than replacing them.
 */
package com.norrolix.dts.core.service.code.java;

import com.norrolix.common.util.DBType;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.tools.javac.api.JavacTaskImpl;
import com.sun.tools.javac.api.JavacTool;
import com.sun.tools.javac.file.JavacFileManager;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Position;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;

/**
 * 解析Java代码文件
 */
public class JavaParser {

    /**
     * This is the path javac reads; fileName is only the label copied into each record.
     */
    private String filePath;

    private String fileName;

    private JavacFileManager fileManager;

    private JavacTool javacTool;

    private List<String> importList = new ArrayList<String>();

    private List<EstimateCode> codeList = new ArrayList<EstimateCode>();

    public JavaParser(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
        Context context = new Context();
        fileManager = new JavacFileManager(context, false, Charset.defaultCharset());
        javacTool = JavacTool.create();
    }
    
    /**
     * 解析文件
     */
    public void parseJavaFiles() throws Exception {

        Iterable<? extends JavaFileObject> files = fileManager.getJavaFileObjects(this.filePath);

        // With a null writer and null diagnostic listener, javac reports problems on System.err,
        // and default options apply.
        JavaCompiler.CompilationTask compilationTask = javacTool.getTask(null, fileManager, null, null, null, files);

        // The cast gives access to parse, which builds syntax trees only, with no type checking.
        JavacTaskImpl javacTask = (JavacTaskImpl) compilationTask;

        try {
            Iterable<? extends CompilationUnitTree> result = javacTask.parse();

            for (CompilationUnitTree tree : result) {

                JCTree.JCCompilationUnit jcTree = (JCTree.JCCompilationUnit) tree;

                // Each compilation unit gets its own visitor because each has its own line map;
                // all visitors append to the same two lists.
                CodeVisitor codeVisitor = new CodeVisitor(jcTree.getLineMap(), this.fileName, this.importList, this.codeList);

                jcTree.accept(codeVisitor);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    public List<EstimateCode> getCodeList() {
        return codeList;
    }

	/**
	 * 返回ImportList
	 * @return ImportList
	 */
	public List<String> getImportList() {
		return importList;
	}

	/**
     * 分析代码
     */
    static class CodeVisitor extends TreeScanner {

        /**
         * Turns the character offsets from getStartPosition into the line and column numbers used
         * in the position labels.
         */
        private Position.LineMap lineMap;

        private String fileName;

        private List<String> importList;

        private List<EstimateCode> codeList;

        public CodeVisitor(Position.LineMap lineMap, String fileName, List<String> importList, List<EstimateCode> codeList) {
            this.lineMap = lineMap;
            this.fileName = fileName;
            this.codeList = codeList;
            this.importList = importList;
        }

        @Override
        public void visitImport(JCTree.JCImport node) {
            if (node.getQualifiedIdentifier() == null) {
                return;
            }

            EstimateCode code = new EstimateCode();
            code.setCode(node.getQualifiedIdentifier().toString());
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            codeList.add(code);
            // Only import names such as java.sql.* go into importList, while codeList also
            // receives every other kind of record.
            importList.add(code.getCode());
            super.visitImport(node);
        }

        @Override
        public void visitVarDef(JCTree.JCVariableDecl node) {
            // Returning early also skips the initializer, so literals or new expressions inside a
            // variable with no declared type tree are not recorded.
            if (node.getType() == null) {
                return;
            }
            EstimateCode code = new EstimateCode();
            // Records the declared type as written, such as List<String>; the later scan of the
            // type subtree records its generic or array parts again.
            code.setCode(node.getType().toString());
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            codeList.add(code);
            super.visitVarDef(node);
        }

        @Override
        public void visitMethodDef(JCTree.JCMethodDecl node) {
            // Constructors have no return type, so no record is written for them, but their bodies
            // are still scanned.
            if (node.getReturnType() == null) {
                super.visitMethodDef(node);
                return;
            }
            EstimateCode code = new EstimateCode();
            code.setCode(node.getReturnType().toString());
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            codeList.add(code);
            super.visitMethodDef(node);
        }

        @Override
        public void visitLiteral(JCTree.JCLiteral node) {

            // A null literal ends here without a record.
            if (node.getValue() == null) {
                return;
            }
            EstimateCode code = new EstimateCode();
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));

            String type = node.getValue().toString();
            // A driver class name must match exactly, but a URL is flagged when it merely begins
            // with the stored Oracle or MySQL URL prefix.
            if (type.equals(DBType.Oracle.driver) || type.equals(DBType.MySQL.driver)) {
                code.setSuggestion("字符串的值为" + type + ",不是dm的驱动名，建议使用dm.jdbc.driver.DmDriver代替");
            } else if (type.startsWith(DBType.Oracle.url) || type.startsWith(DBType.MySQL.url)) {
                code.setSuggestion("字符串的值为" + type + ",确认其是否为其他驱动的JdbcURL,若是建议使用jdbc:dm://host:port代替");
            } else {
                // Any other literal, including numbers and booleans, produces no record.
                return;
            }

            code.setCode(type);
            codeList.add(code);
            super.visitLiteral(node);
        }

        @Override
        public void visitNewClass(JCTree.JCNewClass node) {
            if (node.getIdentifier() == null) {
                return;
            }

            EstimateCode code = new EstimateCode();
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            // Records the class as written, e.g. ArrayList<String> for new ArrayList<String>(),
            // before scanning the arguments and any anonymous class body.
            code.setCode(node.getIdentifier().toString());
            codeList.add(code);
            super.visitNewClass(node);
        }

        @Override
        public void visitTypeArray(JCTree.JCArrayTypeTree node) {
            if (node.getType() == null) {
                return;
            }

            EstimateCode code = new EstimateCode();
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            // Records the element type: for int[][], the outer node gives int[] and the inner scan
            // adds int.
            code.setCode(node.getType().toString());
            codeList.add(code);
            super.visitTypeArray(node);
        }

        @Override
        public void visitNewArray(JCTree.JCNewArray node) {
            if (node.getType() == null) {
                return;
            }
            EstimateCode code = new EstimateCode();
            code.setFileName(this.fileName);
            code.setPosition(String.format("第%d行,第%d列",
                    this.lineMap.getLineNumber(node.getStartPosition()),
                    this.lineMap.getColumnNumber(node.getStartPosition())));
            // new int[3] has an element type, but a bare initializer like {1, 2} has none and is
            // skipped together with its elements.
            code.setCode(node.getType().toString());
            codeList.add(code);
            super.visitNewArray(node);
        }

        @Override
        public void visitTypeApply(JCTree.JCTypeApply node) {
            // Writes one record per type argument, all labelled with the position of the whole
            // generic type; Map<String, Integer> yields String and Integer.
            for (JCTree.JCExpression jc : node.getTypeArguments()) {
                if (jc == null) {
                    continue;
                }
                EstimateCode code = new EstimateCode();
                code.setFileName(this.fileName);
                code.setPosition(String.format("第%d行,第%d列",
                        this.lineMap.getLineNumber(node.getStartPosition()),
                        this.lineMap.getColumnNumber(node.getStartPosition())));
                code.setCode(jc.toString());
                codeList.add(code);
            }

            super.visitTypeApply(node);
        }
    }

    public static void main(String[] args) {
    }
}
