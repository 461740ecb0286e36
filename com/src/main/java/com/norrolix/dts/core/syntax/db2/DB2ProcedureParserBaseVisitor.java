/*
 * Walks parse trees of DB2 procedure and function source without doing anything at any node: every
 * visit method below hands its context to visitChildren, so visiting a node walks its whole
 * subtree depth first and left to right. Under the library defaults a node's value is the value of
 * its last child, and leaves yield null, so an unchanged instance returns null for any tree. A
 * subclass overrides only the node kinds it needs, and the nodes it leaves alone still pass
 * control down, which is how overrides deep in the tree are reached from the root. The class
 * declares no fields, and a walk starts with visit(tree), which calls tree.accept(this).
 */
package com.norrolix.dts.core.syntax.db2;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link DB2ProcedureParserVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public class DB2ProcedureParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements DB2ProcedureParserVisitor<T> {
	/**
	 * visitChildren starts from defaultResult() and takes the children in index order. For each
	 * one it asks shouldVisitNextChild(ctx, result), calls child.accept(this), and replaces the
	 * running value with aggregateResult(result, childResult), which by default is just
	 * childResult. Worked example: for a node whose children are a rule node returning "x" and
	 * then a token, the value is "x" after the first child and null after the second, because the
	 * token goes to visitTerminal, which returns defaultResult().
	 */
	@Override public T visitStartRule(DB2ProcedureParser.StartRuleContext ctx) { return visitChildren(ctx); }
	/**
	 * An override that returns without calling visitChildren or super prunes the subtree. No
	 * method for any node below this one runs, so overrides further down are skipped for
	 * everything under such a node.
	 */
	@Override public T visitSqlStatement(DB2ProcedureParser.SqlStatementContext ctx) { return visitChildren(ctx); }
	/**
	 * To do work here and still reach the nested nodes, call
	 * super.visitCreateProcedureStatement(ctx) or visitChildren(ctx) inside the override. Code
	 * placed before that call runs before any child is visited; code placed after it runs once
	 * every child has finished.
	 */
	@Override public T visitCreateProcedureStatement(DB2ProcedureParser.CreateProcedureStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateFunctionStatement(DB2ProcedureParser.CreateFunctionStatementContext ctx) { return visitChildren(ctx); }
	/**
	 * For a node with zero children the loop in visitChildren never runs, so the result is
	 * defaultResult(). That is null unless a subclass overrides defaultResult, so code that
	 * consumes these results must expect null for empty nodes.
	 */
	@Override public T visitFunctionParameter(DB2ProcedureParser.FunctionParameterContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateFunctionReturn(DB2ProcedureParser.CreateFunctionReturnContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateFunctionOptions(DB2ProcedureParser.CreateFunctionOptionsContext ctx) { return visitChildren(ctx); }
	/**
	 * Each level of nesting costs one accept call and one visit call on the Java stack, so
	 * recursion depth grows with the nesting depth of the input. A tree nested deeper than the
	 * thread's stack allows ends in StackOverflowError, not in a result.
	 */
	@Override public T visitExpression(DB2ProcedureParser.ExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitScalarFullSelect(DB2ProcedureParser.ScalarFullSelectContext ctx) { return visitChildren(ctx); }
	@Override public T visitLabeledDuration(DB2ProcedureParser.LabeledDurationContext ctx) { return visitChildren(ctx); }
	/**
	 * T is fixed by each subclass. With T as Void every default method returns null, and a walk
	 * then matters only through side effects on fields the subclass declares.
	 */
	@Override public T visitFunctionInvocation(DB2ProcedureParser.FunctionInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitScalarFunctionInvocation(DB2ProcedureParser.ScalarFunctionInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitAggregateFunctionInvocation(DB2ProcedureParser.AggregateFunctionInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitRegressionFunctionInvocation(DB2ProcedureParser.RegressionFunctionInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitExternalFunctionInvocation(DB2ProcedureParser.ExternalFunctionInvocationContext ctx) { return visitChildren(ctx); }
	/**
	 * To combine the results of all children instead of keeping the last one, override
	 * aggregateResult and defaultResult together. Worked example: with defaultResult 0,
	 * aggregateResult returning the sum and visitTerminal returning 1, a node with children token,
	 * rule node holding two tokens, token gives 0+1=1, then 1+2=3, then 3+1=4, which is the count
	 * of tokens under it.
	 */
	@Override public T visitFullSelect(DB2ProcedureParser.FullSelectContext ctx) { return visitChildren(ctx); }
	@Override public T visitSubSelect(DB2ProcedureParser.SubSelectContext ctx) { return visitChildren(ctx); }
	/**
	 * shouldVisitNextChild sees the running aggregate before every child, including the first.
	 * Overriding it to return false once the aggregate is non-null makes visitChildren stop at the
	 * first child that yields a value, so an early-exit search can be written without touching any
	 * method here.
	 */
	@Override public T visitWhereClause(DB2ProcedureParser.WhereClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupByClause(DB2ProcedureParser.GroupByClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitHavingClause(DB2ProcedureParser.HavingClauseContext ctx) { return visitChildren(ctx); }
	/**
	 * Children are taken in the order of ctx's child list, which is the order in which the parser
	 * attached them while matching the input. Results therefore reach aggregateResult in source
	 * order.
	 */
	@Override public T visitOrderByClause(DB2ProcedureParser.OrderByClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupingExpression(DB2ProcedureParser.GroupingExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupingSets(DB2ProcedureParser.GroupingSetsContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupingSetsGroup(DB2ProcedureParser.GroupingSetsGroupContext ctx) { return visitChildren(ctx); }
	@Override public T visitSuperGroups(DB2ProcedureParser.SuperGroupsContext ctx) { return visitChildren(ctx); }
	/**
	 * ctx must not be null, because visitChildren reads its child count before doing anything
	 * else; a null argument ends in NullPointerException, not in a null result. A child that may
	 * be absent must be checked before it is passed here or to visit.
	 */
	@Override public T visitOffsetClause(DB2ProcedureParser.OffsetClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitValuesClause(DB2ProcedureParser.ValuesClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitSequenceReference(DB2ProcedureParser.SequenceReferenceContext ctx) { return visitChildren(ctx); }
	@Override public T visitSortKey(DB2ProcedureParser.SortKeyContext ctx) { return visitChildren(ctx); }
	@Override public T visitFromClause(DB2ProcedureParser.FromClauseContext ctx) { return visitChildren(ctx); }
	/**
	 * Tokens never reach the rule methods in this class; they arrive at visitTerminal as
	 * TerminalNode objects. To read the text of a keyword or name, override visitTerminal or call
	 * getText() on a context inside an override here.
	 */
	@Override public T visitTableReference(DB2ProcedureParser.TableReferenceContext ctx) { return visitChildren(ctx); }
	@Override public T visitJoinCondition(DB2ProcedureParser.JoinConditionContext ctx) { return visitChildren(ctx); }
	@Override public T visitFullJoinExpression(DB2ProcedureParser.FullJoinExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCastFunction(DB2ProcedureParser.CastFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmltableExpression(DB2ProcedureParser.XmltableExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmltableFunctionSpecification(DB2ProcedureParser.XmltableFunctionSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlTableOrdinalityColumnDefinition(DB2ProcedureParser.XmlTableOrdinalityColumnDefinitionContext ctx) { return visitChildren(ctx); }
	/**
	 * Under the defaults a value produced lower in the tree survives only if it comes from the
	 * last child at every level on the way up. Worked example: children returning "a" then null
	 * give null, while null then "a" give "a". An override that must report a nested result should
	 * return it explicitly or store it in a subclass field.
	 */
	@Override public T visitCollectionDerivedTable(DB2ProcedureParser.CollectionDerivedTableContext ctx) { return visitChildren(ctx); }
	@Override public T visitOrdinaryArrayExpression(DB2ProcedureParser.OrdinaryArrayExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAssociativeArrayExpression(DB2ProcedureParser.AssociativeArrayExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlTableRegularColumnDefinition(DB2ProcedureParser.XmlTableRegularColumnDefinitionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDefaultClause(DB2ProcedureParser.DefaultClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitColumnXqueryExpressionConstant(DB2ProcedureParser.ColumnXqueryExpressionConstantContext ctx) { return visitChildren(ctx); }
	@Override public T visitDefaultClauseAllowables(DB2ProcedureParser.DefaultClauseAllowablesContext ctx) { return visitChildren(ctx); }
	@Override public T visitDistinctTypeCastFunctionName(DB2ProcedureParser.DistinctTypeCastFunctionNameContext ctx) { return visitChildren(ctx); }
	/**
	 * Tokens that the parser attached during error recovery are error nodes and go to
	 * visitErrorNode, which also returns defaultResult(). A tree built from input with syntax
	 * errors is therefore walked without an exception, and the error parts contribute null.
	 */
	@Override public T visitRowXqueryExpressionConstant(DB2ProcedureParser.RowXqueryExpressionConstantContext ctx) { return visitChildren(ctx); }
	@Override public T visitRowXqueryArgument(DB2ProcedureParser.RowXqueryArgumentContext ctx) { return visitChildren(ctx); }
	@Override public T visitXqueryContextItemExpression(DB2ProcedureParser.XqueryContextItemExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXqueryVariableExpression(DB2ProcedureParser.XqueryVariableExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlnamespacesDeclaration(DB2ProcedureParser.XmlnamespacesDeclarationContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlnamespacesFunctionSpecification(DB2ProcedureParser.XmlnamespacesFunctionSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlnamespacesFunctionArguments(DB2ProcedureParser.XmlnamespacesFunctionArgumentsContext ctx) { return visitChildren(ctx); }
	@Override public T visitNamespaceUri(DB2ProcedureParser.NamespaceUriContext ctx) { return visitChildren(ctx); }
	@Override public T visitNamespacePrefix(DB2ProcedureParser.NamespacePrefixContext ctx) { return visitChildren(ctx); }
	@Override public T visitTableLocatorReference(DB2ProcedureParser.TableLocatorReferenceContext ctx) { return visitChildren(ctx); }
	/**
	 * visit(ctx) and ctx.accept(this) are interchangeable entry points, because visit simply
	 * forwards to accept. accept on a context is what brings control to the matching method in
	 * this class.
	 */
	@Override public T visitTableFunctionReference(DB2ProcedureParser.TableFunctionReferenceContext ctx) { return visitChildren(ctx); }
	@Override public T visitTableUdfCardinalityClause(DB2ProcedureParser.TableUdfCardinalityClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitTypedCorrelationClause(DB2ProcedureParser.TypedCorrelationClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitSingleTableReference(DB2ProcedureParser.SingleTableReferenceContext ctx) { return visitChildren(ctx); }
	@Override public T visitNestedTableExpression(DB2ProcedureParser.NestedTableExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDataChangeTableReference(DB2ProcedureParser.DataChangeTableReferenceContext ctx) { return visitChildren(ctx); }
	@Override public T visitSearchedDelete(DB2ProcedureParser.SearchedDeleteContext ctx) { return visitChildren(ctx); }
	@Override public T visitMergeStatement(DB2ProcedureParser.MergeStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitMatchingCondition(DB2ProcedureParser.MatchingConditionContext ctx) { return visitChildren(ctx); }
	@Override public T visitModificationOperation(DB2ProcedureParser.ModificationOperationContext ctx) { return visitChildren(ctx); }
	/**
	 * No instance fields exist here, so one object can be reused for many trees. Anything a
	 * subclass keeps in fields carries over from one walk to the next unless the subclass resets
	 * it at the start of each walk.
	 */
	@Override public T visitSignalStatement(DB2ProcedureParser.SignalStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitSignalInformation(DB2ProcedureParser.SignalInformationContext ctx) { return visitChildren(ctx); }
	@Override public T visitUpdateOperation(DB2ProcedureParser.UpdateOperationContext ctx) { return visitChildren(ctx); }
	@Override public T visitDeleteOperation(DB2ProcedureParser.DeleteOperationContext ctx) { return visitChildren(ctx); }
	@Override public T visitInsertOperation(DB2ProcedureParser.InsertOperationContext ctx) { return visitChildren(ctx); }
	@Override public T visitSourceValues(DB2ProcedureParser.SourceValuesContext ctx) { return visitChildren(ctx); }
	@Override public T visitValuesSingleRow(DB2ProcedureParser.ValuesSingleRowContext ctx) { return visitChildren(ctx); }
	@Override public T visitValuesMultipleRow(DB2ProcedureParser.ValuesMultipleRowContext ctx) { return visitChildren(ctx); }
	@Override public T visitFetchClause(DB2ProcedureParser.FetchClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitSearchedUpdate(DB2ProcedureParser.SearchedUpdateContext ctx) { return visitChildren(ctx); }
	/**
	 * Overriding shouldVisitNextChild, defaultResult or aggregateResult changes every method in
	 * this class at once, since all of them go through visitChildren. A change meant for one node
	 * kind belongs in the matching visit method instead.
	 */
	@Override public T visitPeriodClause(DB2ProcedureParser.PeriodClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitAssignmentClause(DB2ProcedureParser.AssignmentClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitSearchCondition(DB2ProcedureParser.SearchConditionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPredicate(DB2ProcedureParser.PredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitBasicPredicate(DB2ProcedureParser.BasicPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitRowValueExpression(DB2ProcedureParser.RowValueExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitQuantifiedPredicate(DB2ProcedureParser.QuantifiedPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitSkipLockedDataClause(DB2ProcedureParser.SkipLockedDataClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayExistsPredicate(DB2ProcedureParser.ArrayExistsPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitBetweenPredicate(DB2ProcedureParser.BetweenPredicateContext ctx) { return visitChildren(ctx); }
	/**
	 * Each child's subtree finishes completely before its next sibling starts. An override on one
	 * sibling can therefore leave state in a subclass field that the overrides under later
	 * siblings of the same parent will see.
	 */
	@Override public T visitDistinctPredicate(DB2ProcedureParser.DistinctPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitExistsPredicate(DB2ProcedureParser.ExistsPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitInPredicate(DB2ProcedureParser.InPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitLikePredicate(DB2ProcedureParser.LikePredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitNullPredicate(DB2ProcedureParser.NullPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlExistsPredicate(DB2ProcedureParser.XmlExistsPredicateContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayExpression(DB2ProcedureParser.ArrayExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitVariable(DB2ProcedureParser.VariableContext ctx) { return visitChildren(ctx); }
	@Override public T visitCastSpecification(DB2ProcedureParser.CastSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitCastDataType(DB2ProcedureParser.CastDataTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitCastBuiltInType(DB2ProcedureParser.CastBuiltInTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitCcsidQualifier(DB2ProcedureParser.CcsidQualifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitForDataQualifier(DB2ProcedureParser.ForDataQualifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayType(DB2ProcedureParser.ArrayTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterMarker(DB2ProcedureParser.ParameterMarkerContext ctx) { return visitChildren(ctx); }
	/**
	 * When an override on an outer node calls visitChildren, the overrides for inner nodes run
	 * inside that call. The outer code before the call sees none of their effects yet, and the
	 * code after the call sees all of them.
	 */
	@Override public T visitInsertStatement(DB2ProcedureParser.InsertStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitMultipleRowInsert(DB2ProcedureParser.MultipleRowInsertContext ctx) { return visitChildren(ctx); }
	@Override public T visitIncludeColumns(DB2ProcedureParser.IncludeColumnsContext ctx) { return visitChildren(ctx); }
	@Override public T visitValuesList1(DB2ProcedureParser.ValuesList1Context ctx) { return visitChildren(ctx); }
	@Override public T visitValuesList2(DB2ProcedureParser.ValuesList2Context ctx) { return visitChildren(ctx); }
	@Override public T visitValuesList3(DB2ProcedureParser.ValuesList3Context ctx) { return visitChildren(ctx); }
	@Override public T visitValuesList4(DB2ProcedureParser.ValuesList4Context ctx) { return visitChildren(ctx); }
	@Override public T visitNotAtomicPhrase(DB2ProcedureParser.NotAtomicPhraseContext ctx) { return visitChildren(ctx); }
	@Override public T visitCommonTableExpression(DB2ProcedureParser.CommonTableExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitIsolationClause(DB2ProcedureParser.IsolationClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitLockClause(DB2ProcedureParser.LockClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitCorrelationClause(DB2ProcedureParser.CorrelationClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitQuerynoClause(DB2ProcedureParser.QuerynoClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitPeriodSpecification(DB2ProcedureParser.PeriodSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitSelectClause(DB2ProcedureParser.SelectClauseContext ctx) { return visitChildren(ctx); }
	/**
	 * An override can visit only selected children by calling visit(child) on each one instead of
	 * visitChildren(ctx). Children it does not pass on are not walked at all, and the override
	 * itself decides what value to return.
	 */
	@Override public T visitSelectColumns(DB2ProcedureParser.SelectColumnsContext ctx) { return visitChildren(ctx); }
	@Override public T visitNewColumnName(DB2ProcedureParser.NewColumnNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitUnpackedRow(DB2ProcedureParser.UnpackedRowContext ctx) { return visitChildren(ctx); }
	@Override public T visitOperator(DB2ProcedureParser.OperatorContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterDeclaration2(DB2ProcedureParser.ParameterDeclaration2Context ctx) { return visitChildren(ctx); }
	@Override public T visitParameterType(DB2ProcedureParser.ParameterTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitFunctionName(DB2ProcedureParser.FunctionNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterDeclaration1(DB2ProcedureParser.ParameterDeclaration1Context ctx) { return visitChildren(ctx); }
	@Override public T visitAsLocator(DB2ProcedureParser.AsLocatorContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateOrReplace(DB2ProcedureParser.CreateOrReplaceContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateFunctionName(DB2ProcedureParser.CreateFunctionNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitCreateProcedureName(DB2ProcedureParser.CreateProcedureNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitFunctionDataType(DB2ProcedureParser.FunctionDataTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitTableName(DB2ProcedureParser.TableNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitRountineBody(DB2ProcedureParser.RountineBodyContext ctx) { return visitChildren(ctx); }
	@Override public T visitBlockStatement(DB2ProcedureParser.BlockStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitStructureStatement(DB2ProcedureParser.StructureStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitDoWhileStatement(DB2ProcedureParser.DoWhileStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitDoForStatement(DB2ProcedureParser.DoForStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitLoopStatement(DB2ProcedureParser.LoopStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitLoopWord(DB2ProcedureParser.LoopWordContext ctx) { return visitChildren(ctx); }
	@Override public T visitEndLoopStatement(DB2ProcedureParser.EndLoopStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitLeaveWord(DB2ProcedureParser.LeaveWordContext ctx) { return visitChildren(ctx); }
	@Override public T visitUidStatement(DB2ProcedureParser.UidStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitNoBlockStatement(DB2ProcedureParser.NoBlockStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitBeginStatement(DB2ProcedureParser.BeginStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitUid(DB2ProcedureParser.UidContext ctx) { return visitChildren(ctx); }
	@Override public T visitEndStatement(DB2ProcedureParser.EndStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitDeclareStatement(DB2ProcedureParser.DeclareStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitDeclareExceptionStatement(DB2ProcedureParser.DeclareExceptionStatementContext ctx) { return visitChildren(ctx); }
	/**
	 * An exception thrown in any override propagates straight out of visit and abandons the rest
	 * of the walk. Subclass fields keep whatever partial state they had reached, so a subclass
	 * that reuses an instance after a failure must reset that state first.
	 */
	@Override public T visitExceptionType(DB2ProcedureParser.ExceptionTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitExceptionHandlerBody(DB2ProcedureParser.ExceptionHandlerBodyContext ctx) { return visitChildren(ctx); }
	@Override public T visitOtherSql(DB2ProcedureParser.OtherSqlContext ctx) { return visitChildren(ctx); }
	@Override public T visitAnyStatement(DB2ProcedureParser.AnyStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visitSqlword(DB2ProcedureParser.SqlwordContext ctx) { return visitChildren(ctx); }
	@Override public T visitProcedureName(DB2ProcedureParser.ProcedureNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitLocationName(DB2ProcedureParser.LocationNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitSchemaName(DB2ProcedureParser.SchemaNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterDeclaration3(DB2ProcedureParser.ParameterDeclaration3Context ctx) { return visitChildren(ctx); }
	@Override public T visitCreateProcedureOptionList(DB2ProcedureParser.CreateProcedureOptionListContext ctx) { return visitChildren(ctx); }
	@Override public T visitReturnsWord(DB2ProcedureParser.ReturnsWordContext ctx) { return visitChildren(ctx); }
	@Override public T visitSpecificNameOption(DB2ProcedureParser.SpecificNameOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDispatchOption(DB2ProcedureParser.DispatchOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSecuredOption(DB2ProcedureParser.SecuredOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCardinalityOption(DB2ProcedureParser.CardinalityOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitFinalCallOption(DB2ProcedureParser.FinalCallOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitParallelOption(DB2ProcedureParser.ParallelOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitScratchpadOption(DB2ProcedureParser.ScratchpadOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitNullInputOption(DB2ProcedureParser.NullInputOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDynamicResultSetOption(DB2ProcedureParser.DynamicResultSetOptionContext ctx) { return visitChildren(ctx); }
	/**
	 * A node's method runs once for each time its subtree is walked. An override that calls
	 * visitChildren twice, or visits a child directly and then also calls visitChildren, repeats
	 * every side effect below it.
	 */
	@Override public T visitExternalOption(DB2ProcedureParser.ExternalOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitLanguageOption(DB2ProcedureParser.LanguageOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSqlDataOption(DB2ProcedureParser.SqlDataOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterOption(DB2ProcedureParser.ParameterOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDeterministicOption(DB2ProcedureParser.DeterministicOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPackagePathOption(DB2ProcedureParser.PackagePathOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitFencedOption(DB2ProcedureParser.FencedOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDbinfoOption(DB2ProcedureParser.DbinfoOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCollectionIdOption(DB2ProcedureParser.CollectionIdOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitWlmEnvironmentOption(DB2ProcedureParser.WlmEnvironmentOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAsuTimeOption(DB2ProcedureParser.AsuTimeOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitStayResidentOption(DB2ProcedureParser.StayResidentOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitProgramTypeOption(DB2ProcedureParser.ProgramTypeOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitComparisonOperator(DB2ProcedureParser.ComparisonOperatorContext ctx) { return visitChildren(ctx); }
	@Override public T visitSecurityOption(DB2ProcedureParser.SecurityOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRunOptionsOption(DB2ProcedureParser.RunOptionsOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCommitOnReturnOption(DB2ProcedureParser.CommitOnReturnOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSpecialRegistersOption(DB2ProcedureParser.SpecialRegistersOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitIsolationLockOption(DB2ProcedureParser.IsolationLockOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRunTimeOptions(DB2ProcedureParser.RunTimeOptionsContext ctx) { return visitChildren(ctx); }
	/**
	 * A subclass that wants both its own value and its children's values must call super, keep the
	 * returned T, and combine the two itself. The defaults never merge a node's own work with the
	 * aggregate from its children.
	 */
	@Override public T visitStopAfterFailureOption(DB2ProcedureParser.StopAfterFailureOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDebugOption(DB2ProcedureParser.DebugOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPackagePath(DB2ProcedureParser.PackagePathContext ctx) { return visitChildren(ctx); }
	@Override public T visitColumnName(DB2ProcedureParser.ColumnNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitCorrelationName(DB2ProcedureParser.CorrelationNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitDataType(DB2ProcedureParser.DataTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitBuiltInType(DB2ProcedureParser.BuiltInTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitCcsidClause2(DB2ProcedureParser.CcsidClause2Context ctx) { return visitChildren(ctx); }
	@Override public T visitXmlTypeModifier(DB2ProcedureParser.XmlTypeModifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlSchemaSpecification(DB2ProcedureParser.XmlSchemaSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitRegisteredXmlSchemaName(DB2ProcedureParser.RegisteredXmlSchemaNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitTargetNamespace(DB2ProcedureParser.TargetNamespaceContext ctx) { return visitChildren(ctx); }
	@Override public T visitSchemaLocation(DB2ProcedureParser.SchemaLocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlElementName(DB2ProcedureParser.XmlElementNameContext ctx) { return visitChildren(ctx); }
	/**
	 * getText() on ctx joins the text of the tokens under it with nothing in between, and tokens
	 * that never entered the tree are absent. Worked example: two tokens A and B separated by a
	 * space that was not put in the tree give "AB".
	 */
	@Override public T visitLiteral(DB2ProcedureParser.LiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visitCollectionID(DB2ProcedureParser.CollectionIDContext ctx) { return visitChildren(ctx); }
	@Override public T visitHostVariable(DB2ProcedureParser.HostVariableContext ctx) { return visitChildren(ctx); }
	@Override public T visitHostIdentifier(DB2ProcedureParser.HostIdentifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitHostStructure(DB2ProcedureParser.HostStructureContext ctx) { return visitChildren(ctx); }
	@Override public T visitNullIndicator(DB2ProcedureParser.NullIndicatorContext ctx) { return visitChildren(ctx); }
	@Override public T visitNullIndicatorStructure(DB2ProcedureParser.NullIndicatorStructureContext ctx) { return visitChildren(ctx); }
	@Override public T visitExternalProgramName(DB2ProcedureParser.ExternalProgramNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitSpecificName(DB2ProcedureParser.SpecificNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitParameterName(DB2ProcedureParser.ParameterNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitProcedureDataType(DB2ProcedureParser.ProcedureDataTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitProcedureBuiltinType(DB2ProcedureParser.ProcedureBuiltinTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitDistinctTypeName(DB2ProcedureParser.DistinctTypeNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitLength(DB2ProcedureParser.LengthContext ctx) { return visitChildren(ctx); }
	@Override public T visitIntegerInParens(DB2ProcedureParser.IntegerInParensContext ctx) { return visitChildren(ctx); }
	/**
	 * Traversal passes nothing downward, so an override that needs to know what encloses a node
	 * can walk up with ctx.getParent(). It can also use a stack in a subclass field, pushing
	 * before visitChildren and popping after it.
	 */
	@Override public T visitIdentifier(DB2ProcedureParser.IdentifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitIdentifier1(DB2ProcedureParser.Identifier1Context ctx) { return visitChildren(ctx); }
	@Override public T visitSqlidentifier(DB2ProcedureParser.SqlidentifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitCcsidClause1(DB2ProcedureParser.CcsidClause1Context ctx) { return visitChildren(ctx); }
	@Override public T visitSqlKeyword(DB2ProcedureParser.SqlKeywordContext ctx) { return visitChildren(ctx); }
	@Override public T visitScalarFunction(DB2ProcedureParser.ScalarFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAggregateFunction(DB2ProcedureParser.AggregateFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRegressionFunction(DB2ProcedureParser.RegressionFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitTableFunction(DB2ProcedureParser.TableFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSpecialRegister(DB2ProcedureParser.SpecialRegisterContext ctx) { return visitChildren(ctx); }
	@Override public T visitFunctionBuiltInType(DB2ProcedureParser.FunctionBuiltInTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunction(DB2ProcedureParser.AiAnalogyFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiFunctionExpression(DB2ProcedureParser.AiFunctionExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionSource(DB2ProcedureParser.AiAnalogyFunctionSourceContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionTarget(DB2ProcedureParser.AiAnalogyFunctionTargetContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionSource1(DB2ProcedureParser.AiAnalogyFunctionSource1Context ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionSource2(DB2ProcedureParser.AiAnalogyFunctionSource2Context ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionTarget1(DB2ProcedureParser.AiAnalogyFunctionTarget1Context ctx) { return visitChildren(ctx); }
	@Override public T visitAiAnalogyFunctionTarget2(DB2ProcedureParser.AiAnalogyFunctionTarget2Context ctx) { return visitChildren(ctx); }
	@Override public T visitAiSemanticClusterFunction(DB2ProcedureParser.AiSemanticClusterFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiSemanticClusterMemberExpression(DB2ProcedureParser.AiSemanticClusterMemberExpressionContext ctx) { return visitChildren(ctx); }
	/**
	 * When such a stack or counter is kept around visitChildren, the pop or decrement belongs in a
	 * finally block. Otherwise an exception from a nested override leaves the field out of step
	 * for any later use of the instance.
	 */
	@Override public T visitAiSemanticClusterClusteringExpression(DB2ProcedureParser.AiSemanticClusterClusteringExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiSimilarityFunction(DB2ProcedureParser.AiSimilarityFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiSimilarityExpression(DB2ProcedureParser.AiSimilarityExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAiSimilarityExpression1(DB2ProcedureParser.AiSimilarityExpression1Context ctx) { return visitChildren(ctx); }
	@Override public T visitAiSimilarityExpression2(DB2ProcedureParser.AiSimilarityExpression2Context ctx) { return visitChildren(ctx); }
	@Override public T visitXmlelementFunction(DB2ProcedureParser.XmlelementFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlforestFunction(DB2ProcedureParser.XmlforestFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlmodifyFunction(DB2ProcedureParser.XmlmodifyFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlpiFunction(DB2ProcedureParser.XmlpiFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlqueryFunction(DB2ProcedureParser.XmlqueryFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlattributesFunction(DB2ProcedureParser.XmlattributesFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlserializeFunction(DB2ProcedureParser.XmlserializeFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlnamespaceFunction(DB2ProcedureParser.XmlnamespaceFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlnamespaceOption(DB2ProcedureParser.XmlnamespaceOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlserializeFunctionOptions(DB2ProcedureParser.XmlserializeFunctionOptionsContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlFunctionOptionClause(DB2ProcedureParser.XmlFunctionOptionClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlFunctionOption(DB2ProcedureParser.XmlFunctionOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitElementContentExpression(DB2ProcedureParser.ElementContentExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPiName(DB2ProcedureParser.PiNameContext ctx) { return visitChildren(ctx); }
	@Override public T visitXqueryExpressionConstant(DB2ProcedureParser.XqueryExpressionConstantContext ctx) { return visitChildren(ctx); }
	/**
	 * Nothing is cached between calls. When the same node kind occurs in many places, its method
	 * runs once at each occurrence, and each call receives that occurrence's own ctx.
	 */
	@Override public T visitXqueryArgument(DB2ProcedureParser.XqueryArgumentContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayaggFunction(DB2ProcedureParser.ArrayaggFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayaggOrdinaryFunction(DB2ProcedureParser.ArrayaggOrdinaryFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayaggAssociativeFunction(DB2ProcedureParser.ArrayaggAssociativeFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCorrelationFunction(DB2ProcedureParser.CorrelationFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCovarianceFunction(DB2ProcedureParser.CovarianceFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCovarianceSampFunction(DB2ProcedureParser.CovarianceSampFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitCumeDistFunction(DB2ProcedureParser.CumeDistFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPercentileContFunction(DB2ProcedureParser.PercentileContFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPercentileDiscFunction(DB2ProcedureParser.PercentileDiscFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitPercentRankFunction(DB2ProcedureParser.PercentRankFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlaggFunction(DB2ProcedureParser.XmlaggFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlaggOrderByClause(DB2ProcedureParser.XmlaggOrderByClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlaggOrderByOption(DB2ProcedureParser.XmlaggOrderByOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitAggregateOrderByClause(DB2ProcedureParser.AggregateOrderByClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitAggregateOrderByOption(DB2ProcedureParser.AggregateOrderByOptionContext ctx) { return visitChildren(ctx); }
	@Override public T visitListaggFunction(DB2ProcedureParser.ListaggFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitDurationSuffix(DB2ProcedureParser.DurationSuffixContext ctx) { return visitChildren(ctx); }
	@Override public T visitTimeZoneSpecificExpression(DB2ProcedureParser.TimeZoneSpecificExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitTimeZoneExpressionSubset(DB2ProcedureParser.TimeZoneExpressionSubsetContext ctx) { return visitChildren(ctx); }
	/**
	 * ctx.getStart() and ctx.getStop() return the first and last tokens the node covers, which an
	 * override can use to report line and column positions. On a node matched from no tokens the
	 * stop token can come before the start token.
	 */
	@Override public T visitCaseExpression(DB2ProcedureParser.CaseExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitResultExpression(DB2ProcedureParser.ResultExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSearchedWhenClause(DB2ProcedureParser.SearchedWhenClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitSimpleWhenClause(DB2ProcedureParser.SimpleWhenClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitXmlCastSpecification(DB2ProcedureParser.XmlCastSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayElementSpecification(DB2ProcedureParser.ArrayElementSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayIndex(DB2ProcedureParser.ArrayIndexContext ctx) { return visitChildren(ctx); }
	@Override public T visitArrayConstructor(DB2ProcedureParser.ArrayConstructorContext ctx) { return visitChildren(ctx); }
	@Override public T visitOlapSpecification(DB2ProcedureParser.OlapSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitOrderedOlapSpecification(DB2ProcedureParser.OrderedOlapSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitOlapSpecificationFunction(DB2ProcedureParser.OlapSpecificationFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitNumberingSpecification(DB2ProcedureParser.NumberingSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitAggregationSpecification(DB2ProcedureParser.AggregationSpecificationContext ctx) { return visitChildren(ctx); }
	@Override public T visitWindowPartitionClause(DB2ProcedureParser.WindowPartitionClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitWindowOrderClause(DB2ProcedureParser.WindowOrderClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitWindowOrderClauseQualifier(DB2ProcedureParser.WindowOrderClauseQualifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitLagFunction(DB2ProcedureParser.LagFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitLeadFunction(DB2ProcedureParser.LeadFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRespectNullsClause(DB2ProcedureParser.RespectNullsClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitOlapColumnFunction(DB2ProcedureParser.OlapColumnFunctionContext ctx) { return visitChildren(ctx); }
	/**
	 * visitChildren reads the child count once before its loop. Children that an override adds to
	 * a node while that node's loop is running are therefore not visited in the same pass.
	 */
	@Override public T visitFirstValueFunction(DB2ProcedureParser.FirstValueFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitLastValueFunction(DB2ProcedureParser.LastValueFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitNthValueFunction(DB2ProcedureParser.NthValueFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRatioToReportFunction(DB2ProcedureParser.RatioToReportFunctionContext ctx) { return visitChildren(ctx); }
	@Override public T visitRowChangeExpression(DB2ProcedureParser.RowChangeExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitWindowAggregationGroupClause(DB2ProcedureParser.WindowAggregationGroupClauseContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupStart(DB2ProcedureParser.GroupStartContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupBetween(DB2ProcedureParser.GroupBetweenContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupEnd(DB2ProcedureParser.GroupEndContext ctx) { return visitChildren(ctx); }
	@Override public T visitGroupBound1(DB2ProcedureParser.GroupBound1Context ctx) { return visitChildren(ctx); }
	@Override public T visitGroupBound2(DB2ProcedureParser.GroupBound2Context ctx) { return visitChildren(ctx); }
	@Override public T visitUnboundedPreceding(DB2ProcedureParser.UnboundedPrecedingContext ctx) { return visitChildren(ctx); }
	@Override public T visitUnboundedFollowing(DB2ProcedureParser.UnboundedFollowingContext ctx) { return visitChildren(ctx); }
	@Override public T visitBoundedPreceding(DB2ProcedureParser.BoundedPrecedingContext ctx) { return visitChildren(ctx); }
	@Override public T visitBoundedFollowing(DB2ProcedureParser.BoundedFollowingContext ctx) { return visitChildren(ctx); }
	/**
	 * Under the defaults each node in the tree gets exactly one accept call, so walking a tree of
	 * n nodes makes n such calls and the cost grows linearly with tree size. Pruning overrides or
	 * shouldVisitNextChild lower that count.
	 */
	@Override public T visitCurrentRow(DB2ProcedureParser.CurrentRowContext ctx) { return visitChildren(ctx); }
}
