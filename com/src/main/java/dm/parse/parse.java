/*
 * Turns each reduction of grammar rules 2201 to 2804 into the value its parent rule expects. These
 * values are statement objects for commands such as UPDATE, MERGE, CREATE USER, GRANT and REVOKE,
 * list nodes, small Integer codes, and expression trees. yyaction2 reads right-hand-side values
 * from the parser stack by offset and builds the result into yyval. It then pops those values and
 * pushes the goto state together with the result. Actions share state held on lpca: the pending
 * hint list, a stack of PL/SQL modes, registered literals, the current token, and a DDL statement
 * that GRANT fills in over several reductions. Mid-rule actions that push a mode or register a
 * statement need their matching closing action to run later.
 */
package dm.parse;
import static dm.nexp.INEXP.nbexp_exp;
import static dm.nexp.INEXP.nexp_bool;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.dmcode_t;
import dm.lpca.lpca_t;
import dm.nexp.nbexp_t;
import dm.nexp.nexp_argument_lst_t;
import dm.nexp.nexp_interval_qualifier_t;
import dm.nexp.nexp_t;
import dm.npar.npar_afun_windowing_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_alter_user_proxy_stmt_t;
import dm.npar.npar_alter_user_stmt_t;
import dm.npar.npar_authent_type_t;
import dm.npar.npar_cons_act_t;
import dm.npar.npar_cons_attr_t;
import dm.npar.npar_create_audit_rule_stmt_t;
import dm.npar.npar_create_charset_stmt_t;
import dm.npar.npar_create_collation_stmt_t;
import dm.npar.npar_create_dblink_stmt_t;
import dm.npar.npar_create_domain_stmt_t;
import dm.npar.npar_create_role_stmt_t;
import dm.npar.npar_create_schema_stmt_t;
import dm.npar.npar_create_sequence_stmt_t;
import dm.npar.npar_create_synonym_stmt_t;
import dm.npar.npar_create_user_stmt_t;
import dm.npar.npar_domain_cons_t;
import dm.npar.npar_dt_list_null_t;
import dm.npar.npar_dt_t;
import dm.npar.npar_encrypt_t;
import dm.npar.npar_encrypt_wrapped_t;
import dm.npar.npar_full_obj_name_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_grant_stmt_t;
import dm.npar.npar_ip_list_null_t;
import dm.npar.npar_log_errors_t;
import dm.npar.npar_mg_insert_t;
import dm.npar.npar_mg_into_stmt_t;
import dm.npar.npar_mg_sub_t;
import dm.npar.npar_mg_update_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_operator_create_stmt_t;
import dm.npar.npar_operator_drop_stmt_t;
import dm.npar.npar_order_by_t;
import dm.npar.npar_priv_t;
import dm.npar.npar_profile_stmt_t;
import dm.npar.npar_pwd_info_t;
import dm.npar.npar_resource_t;
import dm.npar.npar_return_into_obj_t;
import dm.npar.npar_return_item_t;
import dm.npar.npar_revoke_stmt_t;
import dm.npar.npar_select_stmt_t;
import dm.npar.npar_set_ident_stmt_t;
import dm.npar.npar_stmt_t;
import dm.npar.npar_top_option_t;
import dm.npar.npar_trunc_table_stmt_t;
import dm.npar.npar_update_stmt_t;
import dm.npar.npar_where_current_option_t;

/**
 * Semantic actions for the grammar rules, dispatched by rule number in yyaction2.
 */
public class parse extends npar {

    /**
     * Passes the lexer straight to the npar constructor. Nothing else is set up here, so every
     * action below works only through state the base class provides.
     */
    public parse(Lexer yylexer) {
        super(yylexer);
    }

    /**
     * Runs the semantic action for grammar rules 2201 to 2804 and then finishes the reduction
     * itself. Any rule number without a case here goes to super.yyaction, which returns straight
     * away, so this method's pop-and-goto tail does not run for it. In every case,
     * yystack.valueAt(k) is the semantic value k places left of the rule's last symbol. valueAt(0)
     * is the rightmost symbol, and valueAt(yylen - 1) is the first. Each case re-tests yyn inside
     * its own label; that test is always true there and has no effect.
     */
    protected int yyaction2(int yyn, YYStack yystack, int yylen, Object yyval, Location yyloc) {
        // The dispatch uses the rule number alone. Every case either breaks to the shared
        // reduction tail after the switch, or returns early with the status from yyerror or
        // dm_yyerror.
        switch (yyn) {
            // Rules 2201 to 2207 each reduce to a bare Integer code and read nothing from the
            // stack. The codes repeat across rules: 2201, 2204 and 2205 all give 3, 2202 and 2206
            // give 4, and 2203 and 2207 give 5. Several alternatives therefore collapse to one
            // value, and a consumer cannot tell which spelling produced it.
            case 2201:
                if (yyn == 2201)
                    yyval = 3;
                break;
            case 2202:
                if (yyn == 2202)
                    yyval = 4;
                break;
            case 2203:
                if (yyn == 2203)
                    yyval = 5;
                break;
            case 2204:
                if (yyn == 2204)
                    yyval = 3;
                break;
            case 2205:
                if (yyn == 2205)
                    yyval = 3;
                break;
            case 2206:
                if (yyn == 2206)
                    yyval = 4;
                break;
            case 2207:
                if (yyn == 2207)
                    yyval = 5;
                break;
            // The statement wrapper and the payload are linked before the payload's fields are
            // filled. That order is harmless because stmt.info.set_ident_stmt refers to the same
            // object that the next lines complete.
            case 2208:
                if (yyn == 2208)
                {
                    // This rule builds a statement of kind 73. The name list is the second-to-last
                    // symbol, and the on/off value is the last symbol. The last symbol comes from
                    // the 0/1/2 rules that follow, so it must print as a decimal integer, or
                    // Integer.parseInt throws NumberFormatException.
                    npar_set_ident_stmt_t sident;
                    npar_stmt_t stmt;
                    sident = new npar_set_ident_stmt_t();
                    stmt = npar_stmt_create(lpca, lpca.v_heap_par, 73);
                    stmt.info.set_ident_stmt = sident;
                    sident.full_table_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    // For example, if the last symbol was produced by rule 2210, its boxed Integer
                    // 1 prints as "1" and is_on becomes 1. A rule that produced a Boolean here
                    // would make parseInt throw instead.
                    sident.is_on = Integer.parseInt(yystack.valueAt(0 - 0).toString());
                    yyval = stmt;
                }
                break;
            // These results are boxed Integers. Their only route back to an int is their printed
            // text, so any replacement value must still print as a plain decimal number.
            case 2209:
                if (yyn == 2209)
                    yyval = 0;
                break;
            case 2210:
                if (yyn == 2210)
                    yyval = 1;
                break;
            case 2211:
                if (yyn == 2211)
                    yyval = 2;
                break;
            // Kind 148 covers both TRUNCATE forms. Apart from part_name, both actions fill the
            // statement identically, so part_name is the only field that tells them apart
            // downstream.
            case 2212:
                if (yyn == 2212)
                {
                    // This is the TRUNCATE form without a partition, so part_name stays null. The
                    // 2213 form fills part_name from the symbol two places further left. Both
                    // forms create a kind-148 statement.
                    npar_trunc_table_stmt_t trunc_tab_stmt = new npar_trunc_table_stmt_t();
                    trunc_tab_stmt.full_table_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    trunc_tab_stmt.part_name = null;
                    // toT casts the stacked value to whatever type the target needs. A null
                    // cascade value stays null and is not turned into false.
                    trunc_tab_stmt.cascade_flag = (Boolean) toT(yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 148);
                    stmt.info.trunc_tab_stmt = trunc_tab_stmt;
                    yyval = stmt;
                }
                break;
            case 2213:
                if (yyn == 2213)
                {
                    npar_trunc_table_stmt_t trunc_tab_stmt = new npar_trunc_table_stmt_t();
                    // In this longer form the table name is three places left of the cascade value
                    // and the partition name one place left. The symbol at valueAt(2) lies between
                    // them and is not read.
                    trunc_tab_stmt.full_table_name = (dm_lst_t) yystack.valueAt(3 - 0);
                    trunc_tab_stmt.part_name = (String) yystack.valueAt(1 - 0);
                    trunc_tab_stmt.cascade_flag = (Boolean) toT(yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 148);
                    stmt.info.trunc_tab_stmt = trunc_tab_stmt;
                    yyval = stmt;
                }
                break;
            // This action assigns nothing to yyval, so the marker symbol it reduces carries
            // whatever value the driver passed in. Rule 2215 reads only the statement at
            // valueAt(0), never this marker's value.
            case 2214:
                if (yyn == 2214) {
                    // This is a mid-rule action. It saves the current PL/SQL mode, switches to
                    // mode 83 and enables registration of literals. The statement that follows is
                    // parsed in that mode. Rule 2215 pops the mode after that statement, so the
                    // two rules must stay paired.
                    npar_push_plsql_mode(lpca);
                    npar_set_plsql_mode(lpca, (byte) 83);
                    npar_enable_reg_lit(lpca);
                }
                break;
            case 2215:
                if (yyn == 2215)
                {
                    // This passes the inner statement through unchanged. The pop has to come after
                    // the statement's symbols are reduced, so that the pushed mode covered all of
                    // them.
                    yyval = yystack.valueAt(0 - 0);
                    npar_pop_plsql_mode(lpca);
                }
                break;
            // The UPDATE action reads ten value positions, which are the even and odd offsets from
            // 9 down to 0, except valueAt(8). That symbol lies between the target list and the SET
            // list and carries nothing used here.
            case 2216:
                if (yyn == 2216)
                {
                    npar_stmt_t stmt;
                    npar_update_stmt_t update_stmt;

                    // This builds an UPDATE statement of kind 4. The right-hand side has ten
                    // value-carrying positions, read from valueAt(9) down to valueAt(0).
                    stmt = npar_stmt_create(lpca, lpca.v_heap_par, 4);

                    update_stmt = new npar_update_stmt_t();
                    // The hint list collected by the lexer is moved into this statement and
                    // cleared on lpca. Without the clear, the next statement would pick up the
                    // same hints.
                    update_stmt.hint_list = lpca.hint_list;
                    lpca.hint_list = null;
                    // full_tv_name, normal_tv and alias are cleared below because this form names
                    // its targets only through update_tv_list.
                    update_stmt.update_tv_list = (dm_lst_t) yystack.valueAt(9 - 0);
                    update_stmt.full_tv_name = null;
                    update_stmt.normal_tv = null;
                    update_stmt.alias = null;
                    update_stmt.set_value_list = (dm_lst_t) yystack.valueAt(7 - 0);
                    update_stmt.from_clause_null = (dm_lst_t) yystack.valueAt(6 - 0);
                    update_stmt.where_current_option = (npar_where_current_option_t) yystack.valueAt(5 - 0);
                    // assign_obj takes the raw stacked object without any cast, so whatever shape
                    // the grammar produced for that clause is stored as is.
                    update_stmt.assign_obj = yystack.valueAt(4 - 0);
                    update_stmt.return_into_obj = (npar_return_into_obj_t) yystack.valueAt(3 - 0);
                    // The direct casts around this line accept a null child, so an optional clause
                    // that reduced to nothing leaves its field null rather than failing.
                    update_stmt.top_option = (npar_top_option_t) toT(yystack.valueAt(2 - 0));
                    // n_check_limit is parsed as a long. The value's text must be a decimal
                    // integer in long range, or Long.parseLong throws.
                    update_stmt.n_check_limit = Long.parseLong(yystack.valueAt(1 - 0).toString());
                    update_stmt.log_errors = (npar_log_errors_t) toT(yystack.valueAt(0 - 0));

                    stmt.info.update_stmt = update_stmt;
                    yyval = stmt;
                }
                break;
            // A single RETURNING item. The node wraps the item, and the item holds the expression
            // together with an assignment built from it.
            case 2218:
                if (yyn == 2218)
                {
                    npar_return_item_t item;
                    dm_lst_node_t lst_node;

                    // Each RETURNING item carries an assignment statement built from its own
                    // expression, with no target yet (null). The 61 passed in is an assignment
                    // kind, which this code does not explain.
                    item = new npar_return_item_t();
                    item.exp = yystack.valueAt(0 - 0);
                    // The null target leaves the assignment without a destination. Destinations
                    // are parsed separately and stored in return_obj_list by rules 2224 and 2225.
                    item.assgin_stmt = npar_stmt_assignment_create(lpca, lpca.v_heap_par,
                            null, item.exp, 61);
                    lst_node = new dm_lst_node_t();
                    lst_node.data = item;
                    // flag stays null for return items. This differs from the set-value nodes
                    // further down, where flag carries a nested node.
                    lst_node.flag = null;
                    yyval = lst_node;
                }
                break;
            case 2219:
                if (yyn == 2219)
                {
                    dm_lst_t lst;
                    dm_lst_node_t lst_node;

                    // This starts a one-element list, and the 2220 rule appends to it. Because the
                    // grammar is left-recursive (list at valueAt(2), comma, item), items end up in
                    // source order.
                    lst = new dm_lst_t();
                    lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // The append happens in place on the list from valueAt(2); the comma at valueAt(1) is
            // not read.
            case 2220:
                if (yyn == 2220)
                {
                    dm_lst_node_t lst_node;
                    dm_lst_t lst;

                    lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    // For "a, b, c" the same list object holds one node, then two, then three, and
                    // is passed upward each time without copying.
                    lst = (dm_lst_t) yystack.valueAt(2 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // This is the empty alternative. A null result means the optional clause was not
            // written, so any consumer must test for null before using it.
            case 2223:
                if (yyn == 2223)
                {
                    yyval = null;
                }
                break;
            case 2224:
                if (yyn == 2224)
                {
                    npar_return_into_obj_t return_into_obj = new npar_return_into_obj_t();
                    // Plain RETURNING ... INTO. Rule 2225 is the same with bulk_collect_flag set.
                    // In 2225 the item list sits two positions further left, because of the extra
                    // BULK COLLECT tokens.
                    return_into_obj.bulk_collect_flag = false;
                    // For this form the item list is two places left of the object list. The
                    // symbol at valueAt(1) between them is not read.
                    return_into_obj.return_item_list = (dm_lst_t) yystack.valueAt(2 - 0);
                    return_into_obj.return_obj_list = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = return_into_obj;
                }
                break;
            case 2225:
                if (yyn == 2225)
                {
                    npar_return_into_obj_t return_into_obj = new npar_return_into_obj_t();
                    return_into_obj.bulk_collect_flag = true;
                    return_into_obj.return_item_list = (dm_lst_t) yystack.valueAt(4 - 0);
                    return_into_obj.return_obj_list = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = return_into_obj;
                }
                break;
            // Casting null to a type has no run-time effect, so yyval holds a plain null exactly
            // as in an untyped empty rule. Later typed nulls in this method behave the same way.
            case 2226:
                if (yyn == 2226)
                {
                    yyval = (npar_return_into_obj_t) null;
                }
                break;
            // This unit rule returns the single child's value unchanged, so the parent sees
            // exactly the object the child built.
            case 2227:
                if (yyn == 2227)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // This empty alternative yields null, so a consumer sees no object at all rather than
            // an empty one.
            case 2228:
                if (yyn == 2228)
                {
                    yyval = null;
                }
                break;
            // Rules 2229 and 2230 both forward their only child untouched. They differ only in
            // which grammar symbol they reduce from.
            case 2229:
                if (yyn == 2229)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2230:
                if (yyn == 2230)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // The item is already a dm_lst_node_t, so it is added as is. Rule 2238, by contrast,
            // wraps a raw value in a fresh node.
            case 2231:
                if (yyn == 2231)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);

                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // This is a left-recursive append: the list at valueAt(2) gains the node at valueAt(0)
            // at its tail each time a comma-separated item is reduced.
            case 2232:
                if (yyn == 2232)
                {
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(2 - 0);

                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            case 2233:
                if (yyn == 2233)
                {
                    // In these list nodes, flag records how the data was supplied. null means no
                    // value follows. A node whose flag is false holds a plain expression. A node
                    // whose flag is true holds a query expression. Flag 2 and flag 3 hold a record
                    // variable, and in the flag-3 form the column data is null. Consumers must
                    // read flag as a nested dm_lst_node_t, not as a scalar, except when it is
                    // null.
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    // The column reference is two places left of the end. valueAt(1) and
                    // valueAt(0) are not read in this form, so no value node is attached.
                    lst_node.data = yystack.valueAt(2 - 0);
                    lst_node.flag = null;
                    yyval = lst_node;
                }
                break;
            case 2234:
                if (yyn == 2234)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    dm_lst_node_t lst_node_exp = new dm_lst_node_t();
                    lst_node_exp.data = yystack.valueAt(0 - 0);
                    lst_node_exp.flag = false;
                    // For "c = e", c from valueAt(2) becomes the outer node's data and e from
                    // valueAt(0) goes into the inner node. valueAt(1) is not read.
                    lst_node.data = yystack.valueAt(2 - 0);
                    lst_node.flag = lst_node_exp;
                    yyval = lst_node;
                }
                break;
            case 2235:
                if (yyn == 2235)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    dm_lst_node_t lst_node_select = new dm_lst_node_t();
                    nexp_t e;

                    // The subquery is wrapped as a query expression, so consumers can treat it
                    // like any other value expression.
                    e = nexp_query_exp_create(lpca.v_heap_par, yystack.valueAt(0 - 0));
                    lst_node_select.data = e;
                    lst_node_select.flag = true;
                    // The column sits at valueAt(3) here, one place further left than in rule
                    // 2234, because this form has one more symbol between the column and its
                    // value.
                    lst_node.data = yystack.valueAt(3 - 0);
                    lst_node.flag = lst_node_select;
                    yyval = lst_node;
                }
                break;
            case 2236:
                if (yyn == 2236)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    dm_lst_node_t record_var = new dm_lst_node_t();
                    record_var.data = yystack.valueAt(0 - 0);
                    // Flag 2 is boxed as an Integer, while rules 2234 and 2235 box Booleans into
                    // the same field. Consumers must check the flag's run-time type before
                    // comparing it.
                    record_var.flag = 2;
                    lst_node.data = yystack.valueAt(3 - 0);
                    lst_node.flag = record_var;
                    yyval = lst_node;
                }
                break;
            case 2237:
                if (yyn == 2237)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    dm_lst_node_t record_var = new dm_lst_node_t();
                    record_var.data = yystack.valueAt(0 - 0);
                    record_var.flag = 3;
                    // This form names no column. Only the record variable is kept, with flag 3.
                    lst_node.data = null;
                    lst_node.flag = record_var;
                    yyval = lst_node;
                }
                break;
            // Each item here is a raw value, so a fresh node is created with only data set. Its
            // flag keeps whatever default dm_lst_node_t gives it.
            case 2238:
                if (yyn == 2238)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // This is a left-recursive append. The list at valueAt(2) gets the newly wrapped item
            // at its tail, so items stay in source order.
            case 2239:
                if (yyn == 2239)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(2 - 0);

                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // An empty alternative for a list-node slot. The null passes upward, and the rule that
            // receives it decides whether to skip it.
            case 2240:
                if (yyn == 2240)
                {
                    yyval = (dm_lst_node_t) null;
                }
                break;
            case 2242:
                if (yyn == 2242) {
                    npar_push_plsql_mode(lpca);
                    npar_set_plsql_mode(lpca, (byte) 83);
                    // The plsql mode is pushed and popped within this one action. It is in force
                    // only while refreshPosition runs on the already-parsed statement.
                    npar_stmt_t stmt = (npar_stmt_t) yystack.valueAt(0 - 0);
                    // Apart from whatever refreshPosition updates on it, the statement object is
                    // passed up unchanged as this rule's value.
                    stmt.refreshPosition();
                    yyval = stmt;
                    npar_pop_plsql_mode(lpca);
                }
                break;
            case 2243:
                if (yyn == 2243)
                {
                    npar_stmt_t stmt;
                    npar_mg_into_stmt_t mg_into_stmt;

                    stmt = npar_stmt_create(lpca, lpca.v_heap_par, 6);

                    mg_into_stmt = new npar_mg_into_stmt_t();
                    // The merge statement takes over the pending hint list and clears it, the same
                    // as UPDATE. The hint integer at valueAt(9) must print as a decimal int.
                    mg_into_stmt.hint_list = lpca.hint_list;
                    lpca.hint_list = null;
                    mg_into_stmt.hint = Integer.parseInt(yystack.valueAt(9 - 0).toString());
                    mg_into_stmt.normal_tv = null;
                    // dest_tv and dest_alias name the target table. The symbols at valueAt(8),
                    // valueAt(5) and valueAt(3) lie between value-carrying positions and are not
                    // read.
                    mg_into_stmt.dest_tv = (npar_full_tv_name_t) yystack.valueAt(7 - 0);
                    mg_into_stmt.dest_alias = (npar_alias_t) yystack.valueAt(6 - 0);
                    // source_tv is kept as a list node, so the source clause keeps whatever node
                    // shape its own rule produced.
                    mg_into_stmt.source_tv = (dm_lst_node_t) yystack.valueAt(4 - 0);
                    // on_condition is stored without a cast, as the raw object produced for the
                    // join condition.
                    mg_into_stmt.on_condition = yystack.valueAt(2 - 0);
                    mg_into_stmt.subs = (npar_mg_sub_t) yystack.valueAt(1 - 0);
                    // log_errors is cast directly here without toT. A null child still yields a
                    // null field.
                    mg_into_stmt.log_errors = (npar_log_errors_t) yystack.valueAt(0 - 0);

                    stmt.info.mg_into_stmt = mg_into_stmt;
                    yyval = stmt;
                }
                break;
            case 2244:
                if (yyn == 2244)
                {
                    npar_normal_tv_t normal_tv;

                    normal_tv = new npar_normal_tv_t();
                    // In this MERGE form the target is a derived table, so it is stored in
                    // normal_tv with tag 1, and dest_tv and dest_alias are null. The alias is
                    // optional. When it is absent, alias_name stays null rather than reading a
                    // field of a null object.
                    normal_tv.tag = 1;
                    normal_tv.derived_table = (npar_select_stmt_t) yystack.valueAt(7 - 0);
                    normal_tv.flashback_query = null;
                    normal_tv.tvnode = null;
                    if ((yystack.valueAt(6 - 0)) != null) {
                        normal_tv.alias_name = ((npar_alias_t) yystack.valueAt(6 - 0)).par_LT_IDENTIFIER;
                    } else {
                        normal_tv.alias_name = null;
                    }
                    normal_tv.col_lst = null;

                    // Both MERGE forms produce statement kind 6. A consumer tells them apart by
                    // which of normal_tv and dest_tv is set.
                    npar_stmt_t stmt = npar_stmt_create(lpca, lpca.v_heap_par, 6);

                    npar_mg_into_stmt_t mg_into_stmt = new npar_mg_into_stmt_t();
                    // Unlike rule 2243, this action does not move lpca.hint_list into the
                    // statement.
                    mg_into_stmt.hint = Integer.parseInt(yystack.valueAt(9 - 0).toString());
                    mg_into_stmt.normal_tv = normal_tv;
                    mg_into_stmt.dest_tv = null;
                    mg_into_stmt.dest_alias = null;
                    // From source_tv onward the read positions are identical to rule 2243, so both
                    // forms share the same trailing clause layout.
                    mg_into_stmt.source_tv = (dm_lst_node_t) yystack.valueAt(4 - 0);
                    mg_into_stmt.on_condition = yystack.valueAt(2 - 0);
                    mg_into_stmt.subs = (npar_mg_sub_t) yystack.valueAt(1 - 0);
                    mg_into_stmt.log_errors = (npar_log_errors_t) yystack.valueAt(0 - 0);

                    stmt.info.mg_into_stmt = mg_into_stmt;

                    yyval = stmt;
                }
                break;
            case 2245:
                if (yyn == 2245)
                {
                    // This is the default used when the optional hint is absent. It reaches
                    // Integer.parseInt as the text "-1".
                    yyval = -1;
                }
                break;
            case 2246:
                if (yyn == 2246)
                {
                    npar_mg_sub_t mg_sub;

                    mg_sub = new npar_mg_sub_t();
                    // The clause order differs between 2246 and 2247: update-then-insert versus
                    // insert-then-update. Both produce the same mg_sub shape, so downstream code
                    // does not see the source order.
                    mg_sub.mg_update = (npar_mg_update_t) yystack.valueAt(1 - 0);
                    mg_sub.mg_insert = (npar_mg_insert_t) yystack.valueAt(0 - 0);
                    yyval = mg_sub;
                }
                break;
            // Here the insert branch comes first at valueAt(1) and the update branch last at
            // valueAt(0). Rule 2246 reads them the other way round.
            case 2247:
                if (yyn == 2247)
                {
                    npar_mg_sub_t mg_sub;

                    mg_sub = new npar_mg_sub_t();
                    mg_sub.mg_update = (npar_mg_update_t) yystack.valueAt(0 - 0);
                    mg_sub.mg_insert = (npar_mg_insert_t) yystack.valueAt(1 - 0);
                    yyval = mg_sub;
                }
                break;
            // Update branch only, with mg_insert null. Rule 2249 is the mirror case, which has
            // only the insert branch and a null mg_update.
            case 2248:
                if (yyn == 2248)
                {
                    npar_mg_sub_t mg_sub;

                    mg_sub = new npar_mg_sub_t();
                    mg_sub.mg_update = (npar_mg_update_t) yystack.valueAt(0 - 0);
                    mg_sub.mg_insert = null;
                    yyval = mg_sub;
                }
                break;
            case 2249:
                if (yyn == 2249)
                {
                    npar_mg_sub_t mg_sub;

                    mg_sub = new npar_mg_sub_t();
                    mg_sub.mg_update = null;
                    mg_sub.mg_insert = (npar_mg_insert_t) yystack.valueAt(0 - 0);
                    yyval = mg_sub;
                }
                break;
            case 2250:
                if (yyn == 2250)
                {
                    npar_mg_update_t mg_upd;

                    mg_upd = new npar_mg_update_t();
                    mg_upd.set_value_list = (dm_lst_t) yystack.valueAt(1 - 0);
                    mg_upd.upd_condition = yystack.valueAt(0 - 0);
                    // This is a WHEN MATCHED UPDATE without a DELETE clause. Rule 2251 sets
                    // del_flag and takes the delete condition from the last symbol.
                    mg_upd.del_flag = false;
                    mg_upd.del_condition = null;
                    yyval = mg_upd;
                }
                break;
            case 2251:
                if (yyn == 2251)
                {
                    npar_mg_update_t mg_upd;

                    mg_upd = new npar_mg_update_t();
                    // With the delete clause present, the set list and update condition move two
                    // places left, to valueAt(3) and valueAt(2). valueAt(1) is not read.
                    mg_upd.set_value_list = (dm_lst_t) yystack.valueAt(3 - 0);
                    mg_upd.upd_condition = yystack.valueAt(2 - 0);
                    mg_upd.del_flag = true;
                    mg_upd.del_condition = yystack.valueAt(0 - 0);
                    yyval = mg_upd;
                }
                break;
            case 2252:
                if (yyn == 2252)
                {
                    npar_mg_insert_t mg_ins;

                    mg_ins = new npar_mg_insert_t();
                    // The insert branch reads the column list five places left of the end, the
                    // values list two places left, and the insert condition last. valueAt(4),
                    // valueAt(3) and valueAt(1) are not read.
                    mg_ins.column_list_null = (dm_lst_t) yystack.valueAt(5 - 0);
                    mg_ins.set_value_list = (dm_lst_t) yystack.valueAt(2 - 0);
                    mg_ins.ins_condition = yystack.valueAt(0 - 0);
                    yyval = mg_ins;
                }
                break;
            case 2253:
                if (yyn == 2253)
                {
                    npar_profile_stmt_t profile = new npar_profile_stmt_t();
                    // In DDL actions, ddl_offset comes from a position token, which is produced by
                    // rule 2473 as lpca.v_token.offset. not_exist_flag is parsed from the text of
                    // the value, so anything other than "true" (in any letter case) becomes false,
                    // including a null printed as "null".
                    profile.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(4 - 0).toString());
                    profile.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(2 - 0).toString());
                    profile.profile_name = (String) toT(yystack.valueAt(1 - 0));
                    profile.limit_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 168);
                    stmt.info.profile_stmt = profile;
                    yyval = stmt;
                }
                break;
            case 2254:
                if (yyn == 2254)
                {
                    // This is the ALTER form (statement kind 169). It carries no ddl_info offset
                    // or existence flag, unlike the CREATE form, which is kind 168.
                    npar_profile_stmt_t profile = new npar_profile_stmt_t();
                    // Only the name and limit list are read, from the last two positions. ddl_info
                    // keeps whatever the npar_profile_stmt_t constructor gave it.
                    profile.profile_name = (String) toT(yystack.valueAt(1 - 0));
                    profile.limit_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 169);
                    stmt.info.profile_stmt = profile;
                    yyval = stmt;
                }
                break;
            case 2255:
                if (yyn == 2255)
                {
                    npar_create_user_stmt_t cuser = new npar_create_user_stmt_t();

                    // This is the four-position short form: position token at valueAt(3),
                    // existence flag at valueAt(1) and user name at valueAt(0). valueAt(2) is not
                    // read.
                    cuser.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(3 - 0).toString());
                    cuser.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(1 - 0).toString());
                    cuser.user_name = (String) yystack.valueAt(0 - 0);
                    // This is the short CREATE USER form. -1 marks the password policy, account
                    // lock and space limit as not given, and read-only defaults to 0. The full
                    // form in 2256 reads all of these from the stack.
                    cuser.pwd_policy_null = -1;
                    cuser.account_lock_null = -1;
                    cuser.space_limit = -1;
                    cuser.read_only_flag_null = 0;

                    // Both CREATE USER forms produce statement kind 119, so the short and full
                    // forms differ only in which fields were filled.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 119);
                    stmt.info.create_user_stmt = cuser;
                    yyval = stmt;
                }
                break;
            case 2256:
                if (yyn == 2256)
                {
                    npar_create_user_stmt_t cuser;

                    cuser = new npar_create_user_stmt_t();

                    // This is the full CREATE USER form. It has eighteen positions, so valueAt(17)
                    // is the first token. Every Integer.parseInt field needs a numeric value. The
                    // optional rules supply -1 or a code when a clause is absent, so no field
                    // receives a null here.
                    cuser.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(17 - 0).toString());
                    cuser.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(15 - 0).toString());
                    cuser.user_name = (String) yystack.valueAt(14 - 0);
                    // authent_type, encrypt and resource_null are cast directly and accept null.
                    // Rules 2282, 2276 and 2301 are the ones in this method that produce a null of
                    // these three types.
                    cuser.authent_type = (npar_authent_type_t) yystack.valueAt(12 - 0);
                    // For example, if rule 2291 supplied -1 for an absent password policy, "-1" is
                    // parsed back to -1 here. That is the same marker the short form in 2255
                    // assigns directly.
                    cuser.pwd_policy_null = Integer.parseInt(yystack.valueAt(11 - 0).toString());
                    cuser.account_lock_null = Integer.parseInt(yystack.valueAt(10 - 0).toString());
                    cuser.encrypt = (npar_encrypt_wrapped_t) yystack.valueAt(9 - 0);
                    cuser.space_limit = Integer.parseInt(yystack.valueAt(8 - 0).toString());
                    cuser.read_only_flag_null = Integer.parseInt(yystack.valueAt(7 - 0).toString());
                    cuser.resource_null = (npar_resource_t) yystack.valueAt(6 - 0);
                    cuser.pwd_expire_null = (Boolean) toT(yystack.valueAt(5 - 0));
                    cuser.allow_ip_list_null = (npar_ip_list_null_t) yystack.valueAt(4 - 0);
                    cuser.not_allow_ip_list_null = (npar_ip_list_null_t) yystack.valueAt(3 - 0);
                    cuser.allow_dt_list_null = (npar_dt_list_null_t) yystack.valueAt(2 - 0);
                    cuser.not_allow_dt_list_null = (npar_dt_list_null_t) yystack.valueAt(1 - 0);
                    cuser.def_ts_name_info = (dm_lst_t) yystack.valueAt(0 - 0);

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 119);
                    stmt.info.create_user_stmt = cuser;
                    yyval = stmt;
                }
                break;
            // An empty default-space option yields a null node instead of a node with empty data.
            case 2257:
                if (yyn == 2257)
                {
                    yyval = (dm_lst_node_t) null;
                }
                break;
            case 2259:
                if (yyn == 2259)
                {
                    // A null item, produced by the empty alternative 2257, gives a null list
                    // rather than an empty one.
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    if (lst_node != null) {
                        dm_lst_t lst = new dm_lst_t();
                        DM_LIST_ADD_LAST(lst, lst_node);
                        yyval = lst;
                    } else {
                        yyval = (dm_lst_t) null;
                    }
                }
                break;
            case 2260:
                if (yyn == 2260)
                {
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    // A null item leaves the existing list unchanged, which may itself still be
                    // null. The list is created only when the first real item arrives. So a run of
                    // empty items ends as null, and consumers must treat null as "no options".
                    if (lst_node == null) {
                        yyval = yystack.valueAt(1 - 0);
                    } else {
                        // For example, the sequence empty, 'T' item, empty gives null, then a new
                        // one-node list, then that same one-node list returned unchanged.
                        dm_lst_t lst = (dm_lst_t) yystack.valueAt(1 - 0);
                        if (lst == null) {
                            lst = new dm_lst_t();
                        }
                        DM_LIST_ADD_LAST(lst, lst_node);
                        yyval = lst;
                    }
                }
                break;
            case 2261:
                if (yyn == 2261)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    // The character flag tags which kind of default-space option this node holds.
                    // Consumers switch on 'T', 'I' or 'G'.
                    lst_node.flag = 'T';
                    yyval = lst_node;
                }
                break;
            // This alternative reduces to null with nothing read from the stack. A list rule that
            // receives it must tolerate a missing node.
            case 2262:
                if (yyn == 2262)
                {
                    yyval = null;
                }
                break;
            // Same shape as rule 2261 with tag 'I'. The char literal is boxed as a Character, so
            // consumers must compare against Character values, not Integers.
            case 2263:
                if (yyn == 2263)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 'I';
                    yyval = lst_node;
                }
                break;
            // Tag 'G' completes the three default-space tags. Like 'T' and 'I', it is stored in
            // flag as a boxed Character.
            case 2264:
                if (yyn == 2264)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 'G';
                    yyval = lst_node;
                }
                break;
            // Rules 2265, 2266, 2269 and 2272 forward their only child unchanged.
            case 2265:
                if (yyn == 2265)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2266:
                if (yyn == 2266)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Rules 2267, 2270 and 2271 are empty alternatives. Their typed casts of null make no
            // difference at run time.
            case 2267:
                if (yyn == 2267)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            case 2269:
                if (yyn == 2269)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2270:
                if (yyn == 2270)
                {
                    yyval = (String) null;
                }
                break;
            case 2271:
                if (yyn == 2271)
                {
                    yyval = (String) null;
                }
                break;
            case 2272:
                if (yyn == 2272)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2273:
                if (yyn == 2273)
                {
                    npar_alter_user_stmt_t auser;

                    auser = new npar_alter_user_stmt_t();
                    // ALTER USER reads fifteen positions, with the user name leftmost at
                    // valueAt(14). Unlike CREATE USER, no ddl_info offset or existence flag is
                    // set.
                    auser.user_name = (String) yystack.valueAt(14 - 0);
                    auser.authent_type_null = (npar_authent_type_t) yystack.valueAt(13 - 0);
                    // Both values must print as decimal ints, such as the -1 produced by rules
                    // 2291 and 2293 when nothing was written.
                    auser.pwd_policy_null = Integer.parseInt(yystack.valueAt(12 - 0).toString());
                    auser.account_lock_null = Integer.parseInt(yystack.valueAt(11 - 0).toString());
                    auser.encrypt = (npar_encrypt_wrapped_t) yystack.valueAt(10 - 0);

                    // The space limit is optional. A null node clears space_limit_flag and leaves
                    // space_limit untouched. When the node is present, its data must print as a
                    // decimal int.
                    dm_lst_node_t splimit_node;
                    splimit_node = (dm_lst_node_t) yystack.valueAt(9 - 0);
                    if (splimit_node == null) {
                        auser.space_limit_flag = false;
                    } else {
                        auser.space_limit_flag = true;
                        // For example, node data printing as "1024" sets space_limit to 1024 and
                        // space_limit_flag to true.
                        auser.space_limit = Integer.parseInt(splimit_node.data.toString());
                    }

                    auser.read_only_flag_null = Integer.parseInt(yystack.valueAt(8 - 0).toString());
                    auser.resource_null = (npar_resource_t) yystack.valueAt(7 - 0);
                    auser.pwd_expire_null = (Boolean) toT(yystack.valueAt(6 - 0));
                    auser.allow_ip_list_null = (npar_ip_list_null_t) yystack.valueAt(5 - 0);
                    auser.not_allow_ip_list_null = (npar_ip_list_null_t) yystack.valueAt(4 - 0);
                    auser.allow_dt_list_null = (npar_dt_list_null_t) yystack.valueAt(3 - 0);
                    auser.not_allow_dt_list_null = (npar_dt_list_null_t) yystack.valueAt(2 - 0);
                    // def_ts_name_info and def_schema go through toT here, while CREATE USER casts
                    // def_ts_name_info directly.
                    auser.def_ts_name_info = (dm_lst_t) toT(yystack.valueAt(1 - 0));
                    auser.def_schema = (String) toT(yystack.valueAt(0 - 0));
                    // Only the proxy forms (2274/2275) set proxy_info. grant_flag 1 and grant_flag
                    // 2 tell the GRANT CONNECT THROUGH and REVOKE variants apart.
                    auser.proxy_info = null;

                    // ALTER USER, including the proxy variants below, is statement kind 120, so
                    // consumers inspect proxy_info to choose a path.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 120);
                    stmt.info.alter_user_stmt = auser;
                    yyval = stmt;
                }
                break;
            case 2274:
                if (yyn == 2274)
                {
                    npar_alter_user_stmt_t auser = new npar_alter_user_stmt_t();
                    // Only the user name at valueAt(4) and the proxy user at valueAt(0) are read.
                    // Every ordinary alter field keeps its constructor default.
                    auser.user_name = (String) toT(yystack.valueAt(4 - 0));
                    auser.proxy_info = new npar_alter_user_proxy_stmt_t();
                    auser.proxy_info.proxy_username = (String) toT(yystack.valueAt(0 - 0));
                    auser.proxy_info.grant_flag = 1;

                    npar_stmt_t stmt =
                            npar_stmt_create(lpca, lpca.v_heap_par, 120);
                    stmt.info.alter_user_stmt = auser;
                    yyval = stmt;
                }
                break;
            // Same positions and shape as rule 2274. Only grant_flag differs, which separates the
            // two proxy operations.
            case 2275:
                if (yyn == 2275)
                {
                    npar_alter_user_stmt_t auser = new npar_alter_user_stmt_t();
                    auser.user_name = (String) toT(yystack.valueAt(4 - 0));
                    auser.proxy_info = new npar_alter_user_proxy_stmt_t();
                    auser.proxy_info.proxy_username = (String) toT(yystack.valueAt(0 - 0));
                    auser.proxy_info.grant_flag = 2;

                    npar_stmt_t stmt =
                            npar_stmt_create(lpca, lpca.v_heap_par, 120);
                    stmt.info.alter_user_stmt = auser;
                    yyval = stmt;
                }
                break;
            // Empty encryption alternative. The typed null has no run-time effect.
            case 2276:
                if (yyn == 2276)
                {
                    yyval = (npar_encrypt_wrapped_t) null;
                }
                break;
            case 2278:
                if (yyn == 2278)
                {
                    npar_encrypt_wrapped_t encrypt_type = new npar_encrypt_wrapped_t();
                    // wrapped 0 means the password info is used as parsed. In the wrapped form
                    // (2279), a new pwd_info is initialised by npar_pwd_info_create before pwd is
                    // set. The order matters, so that the create call does not overwrite the
                    // password.
                    encrypt_type.wrapped = 0;
                    encrypt_type.pwd_info = (npar_pwd_info_t) yystack.valueAt(0 - 0);
                    yyval = encrypt_type;
                }
                break;
            case 2279:
                if (yyn == 2279)
                {
                    npar_pwd_info_t pwd_info = new npar_pwd_info_t();
                    npar_encrypt_wrapped_t encrypt_type = new npar_encrypt_wrapped_t();

                    npar_pwd_info_create(lpca, pwd_info);
                    pwd_info.pwd = (String) yystack.valueAt(0 - 0);
                    // wrapped 1 tells consumers that pwd_info was built here from a raw string,
                    // whereas wrapped 0 in rule 2278 means it came ready-made from the stack.
                    encrypt_type.wrapped = 1;
                    encrypt_type.pwd_info = pwd_info;
                    yyval = encrypt_type;
                }
                break;
            // Rules 2280 and 2282 are empty alternatives, and rules 2281 and 2283 forward the
            // child value untouched.
            case 2280:
                if (yyn == 2280)
                {
                    yyval = (npar_encrypt_t) null;
                }
                break;
            case 2281:
                if (yyn == 2281)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2282:
                if (yyn == 2282)
                {
                    yyval = (npar_authent_type_t) null;
                }
                break;
            case 2283:
                if (yyn == 2283)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2284:
                if (yyn == 2284)
                {
                    npar_authent_type_t authent_type;

                    authent_type = new npar_authent_type_t();
                    // The tag identifies the authentication kind. Tag 1 is a password with an
                    // optional encrypt clause and format flag. Tag 2 has only an optional dn
                    // string. Tag 3 has a freshly created password info.
                    authent_type.tag = 1;
                    // For tag 1 the password info is three places left of the end. The encrypt
                    // clause and the format flag follow it at valueAt(1) and valueAt(0).
                    authent_type.pwd_info = (npar_pwd_info_t) yystack.valueAt(2 - 0);
                    authent_type.dn = null;
                    authent_type.encrypt = (npar_encrypt_t) toT(yystack.valueAt(1 - 0));
                    // If the flag symbol came from rule 2288, its Boolean true prints as "true"
                    // and parses back to true. Rule 2287's false gives false.
                    authent_type.format_flag = Boolean.parseBoolean(yystack.valueAt(0 - 0).toString());
                    yyval = authent_type;
                }
                break;
            case 2285:
                if (yyn == 2285)
                {
                    npar_authent_type_t authent_type;

                    authent_type = new npar_authent_type_t();
                    authent_type.tag = 2;
                    authent_type.pwd_info = null;
                    // The dn is assigned only when present, so a null value leaves the field at
                    // whatever the constructor set.
                    if (yystack.valueAt(0 - 0) != null) {
                        authent_type.dn = (String) yystack.valueAt(0 - 0);
                    }
                    // format_flag is forced to false and encrypt is never assigned here, so it
                    // keeps the constructor's value.
                    authent_type.format_flag = false;
                    yyval = authent_type;
                }
                break;
            case 2286:
                if (yyn == 2286)
                {
                    npar_pwd_info_t pwd_info = new npar_pwd_info_t();
                    npar_authent_type_t authent_type = new npar_authent_type_t();
                    npar_pwd_info_create(lpca, pwd_info);
                    // The password string is at valueAt(1) and the encrypt clause follows it. This
                    // action always sets format_flag to false for tag 3.
                    pwd_info.pwd = (String) yystack.valueAt(1 - 0);

                    authent_type.tag = 3;
                    authent_type.pwd_info = pwd_info;
                    authent_type.dn = null;
                    authent_type.encrypt = (npar_encrypt_t) toT(yystack.valueAt(0 - 0));
                    authent_type.format_flag = false;
                    yyval = authent_type;
                }
                break;
            // Rules 2287 and 2288 give the Booleans false and true, and rule 2289 gives null, so
            // the slot they fill has three states.
            case 2287:
                if (yyn == 2287)
                {
                    yyval = false;
                }
                break;
            case 2288:
                if (yyn == 2288)
                {
                    yyval = true;
                }
                break;
            case 2289:
                if (yyn == 2289)
                {
                    yyval = null;
                }
                break;
            case 2290:
                if (yyn == 2290)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // This -1 matches the marker that rule 2255 assigns directly for an unspecified
            // option.
            case 2291:
                if (yyn == 2291)
                {
                    yyval = -1;
                }
                break;
            case 2292:
                if (yyn == 2292)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Same -1 marker as rule 2291, for a different optional clause.
            case 2293:
                if (yyn == 2293)
                {
                    yyval = -1;
                }
                break;
            // Rules 2294 and 2295 return the fixed codes 589 and 594. As boxed Integers they
            // survive a toString and parseInt round trip unchanged.
            case 2294:
                if (yyn == 2294)
                {
                    yyval = 589;
                }
                break;
            case 2295:
                if (yyn == 2295)
                {
                    yyval = 594;
                }
                break;
            // Rules 2296 to 2298 give 0, 1 and 2. Rules 2299 and 2300 repeat 1 and 2 for a
            // different set of alternatives.
            case 2296:
                if (yyn == 2296)
                {
                    yyval = 0;
                }
                break;
            case 2297:
                if (yyn == 2297)
                {
                    yyval = 1;
                }
                break;
            case 2298:
                if (yyn == 2298)
                {
                    yyval = 2;
                }
                break;
            case 2299:
                if (yyn == 2299)
                {
                    yyval = 1;
                }
                break;
            case 2300:
                if (yyn == 2300)
                {
                    yyval = 2;
                }
                break;
            // No resource clause gives a plain null. That differs from rule 2304, which returns an
            // object whose fields are both null.
            case 2301:
                if (yyn == 2301)
                {
                    yyval = (npar_resource_t) null;
                }
                break;
            case 2302:
                if (yyn == 2302)
                {
                    npar_resource_t resource;

                    resource = new npar_resource_t();
                    // Rules 2302 and 2303 each fill exactly one of profile_name and limit_lst.
                    // Rule 2304 leaves both null but still returns a non-null resource.
                    resource.profile_name = null;
                    resource.limit_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));
                    yyval = resource;
                }
                break;
            case 2303:
                if (yyn == 2303)
                {
                    npar_resource_t resource;

                    resource = new npar_resource_t();
                    resource.profile_name = (String) toT(yystack.valueAt(0 - 0));
                    resource.limit_lst = null;
                    yyval = resource;
                }
                break;
            case 2304:
                if (yyn == 2304)
                {
                    npar_resource_t resource;

                    resource = new npar_resource_t();
                    resource.profile_name = null;
                    resource.limit_lst = null;
                    yyval = resource;
                }
                break;
            // Rules 2305, 2306 and 2307 give false, true and null, so the field they feed can tell
            // an explicit false from an absent clause.
            case 2305:
                if (yyn == 2305)
                {
                    yyval = false;
                }
                break;
            case 2306:
                if (yyn == 2306)
                {
                    yyval = true;
                }
                break;
            // The Boolean cast of null keeps the third, absent state distinct from false.
            case 2307:
                if (yyn == 2307)
                {
                    yyval = (Boolean) null;
                }
                break;
            case 2308:
                if (yyn == 2308)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2309:
                if (yyn == 2309)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2310:
                if (yyn == 2310)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // The item is already a node, so it is added without wrapping. The result is always a
            // one-node list.
            case 2311:
                if (yyn == 2311)
                {
                    dm_lst_t lst;
                    lst = new dm_lst_t();
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = lst;
                }
                break;
            case 2312:
                if (yyn == 2312)
                {
                    dm_lst_t lst;
                    lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    // This list is right-recursive: the head item is at valueAt(2) and the tail
                    // list at valueAt(0). Prepending keeps the items in source order. For example,
                    // "a, b, c" builds [c], then [b, c], then [a, b, c].
                    DM_LIST_ADD_FIRST(lst, (dm_lst_node_t) yystack.valueAt(2 - 0));
                    yyval = lst;
                }
                break;
            case 2313:
                if (yyn == 2313)
                {
                    dm_lst_t lst;
                    lst = new dm_lst_t();
                    // Two adjacent items with no separator form a two-element list, in source
                    // order.
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(1 - 0));
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = lst;
                }
                break;
            // Same right-recursive prepend as rule 2312, but with no separator, so the head item
            // is one place left at valueAt(1). For "a b c", rule 2313 builds [b, c] and the
            // prepend gives [a, b, c].
            case 2314:
                if (yyn == 2314)
                {
                    dm_lst_t lst;
                    lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    DM_LIST_ADD_FIRST(lst, (dm_lst_node_t) yystack.valueAt(1 - 0));
                    yyval = lst;
                }
                break;
            case 2315:
                if (yyn == 2315)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    // The flag numbers the limit kind for the profile or resource entry. 2317 and
                    // 2318 both use 2, so two different keywords map to the same kind.
                    lst_node.flag = 0;
                    yyval = lst_node;
                }
                break;
            case 2316:
                if (yyn == 2316)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 1;
                    yyval = lst_node;
                }
                break;
            case 2317:
                if (yyn == 2317)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 2;
                    yyval = lst_node;
                }
                break;
            case 2318:
                if (yyn == 2318)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 2;
                    yyval = lst_node;
                }
                break;
            // From here to rule 2329, each rule sets the next flag, 3 through 13, and keeps the
            // limit value in data.
            case 2319:
                if (yyn == 2319)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 3;
                    yyval = lst_node;
                }
                break;
            case 2320:
                if (yyn == 2320)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 4;
                    yyval = lst_node;
                }
                break;
            case 2321:
                if (yyn == 2321)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 5;
                    yyval = lst_node;
                }
                break;
            case 2322:
                if (yyn == 2322)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 6;
                    yyval = lst_node;
                }
                break;
            case 2323:
                if (yyn == 2323)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 7;
                    yyval = lst_node;
                }
                break;
            case 2324:
                if (yyn == 2324)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 8;
                    yyval = lst_node;
                }
                break;
            case 2325:
                if (yyn == 2325)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 9;
                    yyval = lst_node;
                }
                break;
            case 2326:
                if (yyn == 2326)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 10;
                    yyval = lst_node;
                }
                break;
            case 2327:
                if (yyn == 2327)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 11;
                    yyval = lst_node;
                }
                break;
            case 2328:
                if (yyn == 2328)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 12;
                    yyval = lst_node;
                }
                break;
            // Flag 13 is the last limit kind. Across rules 2315 to 2329 the flags run 0 to 13 with
            // only 2 used twice.
            case 2329:
                if (yyn == 2329)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 13;
                    yyval = lst_node;
                }
                break;
            case 2330:
                if (yyn == 2330) {
                    // -1 and -2 are sentinels chosen by the grammar for special limit values, as
                    // opposed to the numeric values passed through by 2329.
                    yyval = -1;
                }
                break;
            // Second special limit value, the counterpart of rule 2330's -1.
            case 2331:
                if (yyn == 2331) {
                    yyval = -2;
                }
                break;
            case 2333:
                if (yyn == 2333)
                {
                    npar_create_audit_rule_stmt_t create_audit_rule = new npar_create_audit_rule_stmt_t();

                    // The audit rule reads from fixed positions, counted from the right, across a
                    // ten-symbol right-hand side.
                    create_audit_rule.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(9 - 0).toString());
                    // valueAt(8), valueAt(7) and valueAt(0) are not read. The rule name is six
                    // places left of the end, followed by the action text and the by_login_or_all
                    // text.
                    create_audit_rule.name = (String) yystack.valueAt(6 - 0);
                    create_audit_rule.audit_rule_action = (String) yystack.valueAt(5 - 0);
                    create_audit_rule.by_login_or_all = (String) yystack.valueAt(4 - 0);
                    // whenever_stmt_null is cast to Integer without toT. A null child stays null
                    // through the cast.
                    create_audit_rule.whenever_stmt_null = (Integer) yystack.valueAt(3 - 0);
                    create_audit_rule.allow_ip_list_null = (npar_ip_list_null_t) yystack.valueAt(2 - 0);
                    create_audit_rule.allow_dt_list_null = (npar_dt_list_null_t) yystack.valueAt(1 - 0);

                    // Audit rules are statement kind 133.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 133);
                    stmt.info.create_audit_rule_stmt = create_audit_rule;
                    yyval = stmt;
                }
                break;
            // Forwards the child untouched. The next rule, 2375, is the matching empty
            // alternative.
            case 2373:
                if (yyn == 2373)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2375:
                if (yyn == 2375)
                {
                    yyval = null;
                }
                break;
            case 2376:
                if (yyn == 2376)
                {
                    npar_ip_list_null_t ip_lst_null;

                    ip_lst_null = new npar_ip_list_null_t();
                    // Tag 1 means the IP clause is present with no list. Tag 2 carries ip_lst. The
                    // isNot variants, 2379 and 2380, record the negated clause. A null value means
                    // the clause was absent. Rules 2384 to 2388 use the same shapes for date-time
                    // lists.
                    ip_lst_null.tag = 1;
                    yyval = ip_lst_null;
                }
                break;
            case 2377:
                if (yyn == 2377)
                {
                    npar_ip_list_null_t ip_lst_null;

                    ip_lst_null = new npar_ip_list_null_t();
                    ip_lst_null.tag = 2;
                    ip_lst_null.ip_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = ip_lst_null;
                }
                break;
            case 2378:
                if (yyn == 2378)
                {
                    yyval = (npar_ip_list_null_t) null;
                }
                break;
            case 2379:
                if (yyn == 2379)
                {
                    npar_ip_list_null_t ip_lst_null;

                    ip_lst_null = new npar_ip_list_null_t();
                    ip_lst_null.tag = 1;
                    ip_lst_null.isNot = true;
                    yyval = ip_lst_null;
                }
                break;
            case 2380:
                if (yyn == 2380)
                {
                    npar_ip_list_null_t ip_lst_null;

                    ip_lst_null = new npar_ip_list_null_t();
                    ip_lst_null.tag = 2;
                    ip_lst_null.ip_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    ip_lst_null.isNot = true;
                    yyval = ip_lst_null;
                }
                break;
            // IP list items are raw values, each wrapped in a fresh node with only data set.
            case 2381:
                if (yyn == 2381)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // This list is right-recursive: the item at valueAt(2) is prepended to the list at
            // valueAt(0), which keeps source order.
            case 2382:
                if (yyn == 2382)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(2 - 0);

                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            case 2383:
                if (yyn == 2383)
                {
                    yyval = (npar_dt_list_null_t) null;
                }
                break;
            case 2384:
                if (yyn == 2384)
                {
                    npar_dt_list_null_t dt_lst_null;

                    dt_lst_null = new npar_dt_list_null_t();
                    dt_lst_null.tag = 1;
                    yyval = dt_lst_null;
                }
                break;
            case 2385:
                if (yyn == 2385)
                {
                    npar_dt_list_null_t dt_lst_null;

                    dt_lst_null = new npar_dt_list_null_t();
                    dt_lst_null.tag = 2;
                    dt_lst_null.dt_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = dt_lst_null;
                }
                break;
            case 2386:
                if (yyn == 2386)
                {
                    yyval = (npar_dt_list_null_t) null;
                }
                break;
            case 2387:
                if (yyn == 2387)
                {
                    npar_dt_list_null_t dt_lst_null;

                    dt_lst_null = new npar_dt_list_null_t();
                    dt_lst_null.tag = 1;
                    dt_lst_null.isNot = true;
                    yyval = dt_lst_null;
                }
                break;
            case 2388:
                if (yyn == 2388)
                {
                    npar_dt_list_null_t dt_lst_null;

                    dt_lst_null = new npar_dt_list_null_t();
                    dt_lst_null.tag = 2;
                    dt_lst_null.dt_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    dt_lst_null.isNot = true;
                    yyval = dt_lst_null;
                }
                break;
            // Date-time list items are wrapped the same way as the IP items in rule 2381.
            case 2389:
                if (yyn == 2389)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Same right-recursive prepend as rule 2382, applied to date-time ranges.
            case 2390:
                if (yyn == 2390)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(2 - 0);

                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            case 2391:
                if (yyn == 2391)
                {
                    npar_dt_t dt;

                    dt = new npar_dt_t();
                    // A date-time range is made of four strings. Their format is left to later
                    // stages.
                    dt.start_date = (String) yystack.valueAt(4 - 0);
                    dt.start_time = (String) yystack.valueAt(3 - 0);
                    // The symbol at valueAt(2) between the start pair and the end pair is not
                    // read.
                    dt.end_date = (String) yystack.valueAt(1 - 0);
                    dt.end_time = (String) yystack.valueAt(0 - 0);
                    yyval = dt;
                }
                break;
            // This is a two-part node. Data comes from valueAt(2) and flag from valueAt(0), both
            // uncast, so flag may hold any object rather than a numeric tag.
            case 2393:
                if (yyn == 2393)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(2 - 0);
                    lst_node.flag = yystack.valueAt(0 - 0);
                    yyval = lst_node;
                }
                break;
            case 2394:
                if (yyn == 2394)
                {
                    npar_create_role_stmt_t crole;

                    crole = new npar_create_role_stmt_t();
                    // Same four-position layout as the short CREATE USER form. Role creation is
                    // statement kind 121.
                    crole.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(3 - 0).toString());
                    crole.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(1 - 0).toString());
                    crole.role_name = (String) yystack.valueAt(0 - 0);

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 121);
                    stmt.info.create_role_stmt = crole;
                    yyval = stmt;
                }
                break;
            case 2395:
                if (yyn == 2395)
                {
                    npar_create_dblink_stmt_t create_dblink;

                    create_dblink = new npar_create_dblink_stmt_t();
                    // This is CREATE DATABASE LINK with a password given directly: pwd_type 1, and
                    // pwd_info taken from the stack. Rule 2396 is the form that builds pwd_info
                    // from a string: pwd_type 2. Rules 2397 and 2398 are the PUBLIC variants of
                    // each. They have one more token, so every position shifts by one. The
                    // optional db_type is assigned only when not null.
                    create_dblink.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(14 - 0).toString());
                    // is_replace is read one place right of the offset token and parsed from its
                    // text, the same way as the existence flag.
                    create_dblink.is_replace = Boolean.parseBoolean(yystack.valueAt(13 - 0).toString());
                    create_dblink.is_public = false;
                    create_dblink.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(11 - 0).toString());
                    create_dblink.full_name = (dm_lst_t) yystack.valueAt(10 - 0);
                    if ((yystack.valueAt(8 - 0)) != null) {
                        create_dblink.db_type = (String) yystack.valueAt(8 - 0);
                    }
                    create_dblink.log_name = (String) yystack.valueAt(6 - 0);
                    create_dblink.pwd_type = 1;
                    // pwd_info is taken from valueAt(3). valueAt(2) between it and the connection
                    // string is not read, and neither are valueAt(12), valueAt(9), valueAt(7),
                    // valueAt(5) and valueAt(4).
                    create_dblink.pwd_info = (npar_pwd_info_t) yystack.valueAt(3 - 0);
                    create_dblink.conn_str = (String) yystack.valueAt(1 - 0);
                    create_dblink.option_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));
                    // Every database link form is statement kind 134, so consumers rely on
                    // is_public and pwd_type to tell them apart.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 134);
                    stmt.info.create_dblink_stmt = create_dblink;
                    yyval = stmt;
                }
                break;
            case 2396:
                if (yyn == 2396)
                {
                    npar_pwd_info_t pwd_info = new npar_pwd_info_t();
                    npar_create_dblink_stmt_t create_dblink = new npar_create_dblink_stmt_t();

                    npar_pwd_info_create(lpca, pwd_info);
                    // The password string sits at valueAt(3), the same place the ready-made
                    // pwd_info occupies in rule 2395. The positions from the existence flag
                    // leftward shift by one.
                    pwd_info.pwd = (String) yystack.valueAt(3 - 0);

                    create_dblink.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(15 - 0).toString());
                    create_dblink.is_replace = Boolean.parseBoolean(yystack.valueAt(14 - 0).toString());
                    create_dblink.is_public = false;
                    create_dblink.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(12 - 0).toString());
                    create_dblink.full_name = (dm_lst_t) yystack.valueAt(11 - 0);
                    if ((yystack.valueAt(9 - 0)) != null) {
                        create_dblink.db_type = (String) yystack.valueAt(9 - 0);
                    }
                    create_dblink.log_name = (String) yystack.valueAt(7 - 0);
                    create_dblink.pwd_type = 2;
                    create_dblink.pwd_info = pwd_info;
                    create_dblink.conn_str = (String) yystack.valueAt(1 - 0);
                    create_dblink.option_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 134);
                    stmt.info.create_dblink_stmt = create_dblink;
                    yyval = stmt;
                }
                break;
            // Against rule 2395, only the offset and is_replace positions move, from 14 and 13 to
            // 15 and 14. From the existence flag onward the positions equal rule 2395's.
            case 2397:
                if (yyn == 2397)
                {
                    npar_create_dblink_stmt_t create_dblink;

                    create_dblink = new npar_create_dblink_stmt_t();
                    create_dblink.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(15 - 0).toString());
                    create_dblink.is_replace = Boolean.parseBoolean(yystack.valueAt(14 - 0).toString());
                    create_dblink.is_public = true;
                    create_dblink.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(11 - 0).toString());
                    create_dblink.full_name = (dm_lst_t) yystack.valueAt(10 - 0);
                    if ((yystack.valueAt(8 - 0)) != null) {
                        create_dblink.db_type = (String) yystack.valueAt(8 - 0);
                    }
                    create_dblink.log_name = (String) yystack.valueAt(6 - 0);
                    create_dblink.pwd_type = 1;
                    create_dblink.pwd_info = (npar_pwd_info_t) yystack.valueAt(3 - 0);
                    create_dblink.conn_str = (String) yystack.valueAt(1 - 0);
                    create_dblink.option_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 134);
                    stmt.info.create_dblink_stmt = create_dblink;
                    yyval = stmt;
                }
                break;
            // This has the same shift against rule 2396 that rule 2397 has against rule 2395:
            // offset and is_replace move left by one, and the rest keep rule 2396's positions.
            case 2398:
                if (yyn == 2398)
                {
                    npar_pwd_info_t pwd_info = new npar_pwd_info_t();
                    npar_create_dblink_stmt_t create_dblink = new npar_create_dblink_stmt_t();

                    npar_pwd_info_create(lpca, pwd_info);
                    pwd_info.pwd = (String) yystack.valueAt(3 - 0);

                    create_dblink.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(16 - 0).toString());
                    create_dblink.is_replace = Boolean.parseBoolean(yystack.valueAt(15 - 0).toString());
                    create_dblink.is_public = true;
                    create_dblink.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(12 - 0).toString());
                    create_dblink.full_name = (dm_lst_t) yystack.valueAt(11 - 0);
                    if ((yystack.valueAt(9 - 0)) != null) {
                        create_dblink.db_type = (String) yystack.valueAt(9 - 0);
                    }
                    create_dblink.log_name = (String) yystack.valueAt(7 - 0);
                    create_dblink.pwd_type = 2;
                    create_dblink.pwd_info = pwd_info;
                    create_dblink.conn_str = (String) yystack.valueAt(1 - 0);
                    create_dblink.option_lst = (dm_lst_t) toT(yystack.valueAt(0 - 0));
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 134);
                    stmt.info.create_dblink_stmt = create_dblink;
                    yyval = stmt;
                }
                break;
            // Rules 2399 and 2401 are empty alternatives, while rule 2400 forwards its child.
            case 2399:
                if (yyn == 2399) {
                    yyval = null;
                }
                break;
            case 2400:
                if (yyn == 2400) {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2401:
                if (yyn == 2401)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            // Takes the list from the middle of three symbols. The symbols on either side are not
            // read.
            case 2402:
                if (yyn == 2402)
                {
                    yyval = yystack.valueAt(1 - 0);
                }
                break;
            // The node from valueAt(0) is already built and starts a one-node list.
            case 2403:
                if (yyn == 2403)
                {
                    dm_lst_t lst = new dm_lst_t();
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = lst;
                }
                break;
            // The list at valueAt(2) passes through toT, is extended in place and is returned.
            case 2404:
                if (yyn == 2404)
                {
                    dm_lst_t lst = (dm_lst_t) toT(yystack.valueAt(2 - 0));
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = lst;
                }
                break;
            // Option node: data from valueAt(2) and flag from valueAt(0), both raw. valueAt(1) is
            // not read.
            case 2405:
                if (yyn == 2405)
                {
                    dm_lst_node_t node = new dm_lst_node_t();
                    node.data = yystack.valueAt(2 - 0);
                    node.flag = yystack.valueAt(0 - 0);
                    yyval = node;
                }
                break;
            case 2406:
                if (yyn == 2406)
                {
                    npar_create_synonym_stmt_t create_synonym;
                    create_synonym = new npar_create_synonym_stmt_t();
                    create_synonym.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(7 - 0).toString());
                    // replace_flag is unboxed from a Boolean without toT, so the optional rule
                    // must always leave a Boolean here. type 1 and type 2 distinguish the two
                    // synonym forms. 2407 has one token fewer before the existence flag.
                    create_synonym.replace_flag = (Boolean) yystack.valueAt(6 - 0);
                    create_synonym.type = 1;
                    // valueAt(5) and valueAt(4) between the replace flag and the existence flag
                    // are not read in this form, and neither is valueAt(1).
                    create_synonym.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(3 - 0).toString());
                    create_synonym.full_synonym_name = (dm_lst_t) yystack.valueAt(2 - 0);
                    create_synonym.full_object_name = (npar_full_obj_name_t) yystack.valueAt(0 - 0);

                    // Both synonym forms share statement kind 139, and type is what separates
                    // them.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 139);
                    stmt.info.create_synonym_stmt = create_synonym;
                    yyval = stmt;
                }
                break;
            case 2407:
                if (yyn == 2407)
                {
                    npar_create_synonym_stmt_t create_synonym;
                    create_synonym = new npar_create_synonym_stmt_t();
                    create_synonym.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(6 - 0).toString());
                    // Here only valueAt(4) separates the replace flag from the existence flag.
                    create_synonym.replace_flag = (Boolean) yystack.valueAt(5 - 0);
                    create_synonym.type = 2;
                    create_synonym.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(3 - 0).toString());
                    create_synonym.full_synonym_name = (dm_lst_t) yystack.valueAt(2 - 0);
                    create_synonym.full_object_name = (npar_full_obj_name_t) yystack.valueAt(0 - 0);

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 139);
                    stmt.info.create_synonym_stmt = create_synonym;
                    yyval = stmt;
                }
                break;
            // The qualified name is at valueAt(1), and dblink_name comes through toT from the last
            // position.
            case 2409:
                if (yyn == 2409)
                {
                    npar_full_obj_name_t p = new npar_full_obj_name_t();
                    p.qualified_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    p.dblink_name = (String) toT(yystack.valueAt(0 - 0));
                    yyval = p;
                }
                break;
            case 2410:
                if (yyn == 2410)
                {
                    npar_create_domain_stmt_t domain_stmt = new npar_create_domain_stmt_t();
                    // The last symbol packs two results into one node. data holds the constraint
                    // list and flag holds the constraint attributes. The node itself must not be
                    // null, or the reads below throw.
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);

                    // The domain reads the offset token at valueAt(8), the existence flag at
                    // valueAt(6), the name at valueAt(5) and the datatype at valueAt(3).
                    // valueAt(7) and valueAt(4) are not read.
                    domain_stmt.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(8 - 0).toString());
                    domain_stmt.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(6 - 0).toString());
                    domain_stmt.full_domain_name = (dm_lst_t) yystack.valueAt(5 - 0);
                    domain_stmt.datatype = yystack.valueAt(3 - 0);
                    domain_stmt.charset_name_lst = (dm_lst_t) yystack.valueAt(2 - 0);
                    // default_exp is cast straight to nexp_t, so a null child, such as one from an
                    // empty default rule, stays null.
                    domain_stmt.default_exp = (nexp_t) yystack.valueAt(1 - 0);
                    domain_stmt.constraints_lst = (dm_lst_t) toT(lst_node.data);
                    domain_stmt.cons_attr = (npar_cons_attr_t) toT(lst_node.flag);
                    // Domains are statement kind 157.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 157);
                    stmt.info.create_domain_stmt = domain_stmt;
                    yyval = stmt;
                }
                break;
            // Rules 2411 and 2413 are empty alternatives, and rules 2412 and 2414 forward their
            // child.
            case 2411:
                if (yyn == 2411)
                {
                    yyval = null;
                }
                break;
            case 2412:
                if (yyn == 2412)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2413:
                if (yyn == 2413)
                {
                    yyval = null;
                }
                break;
            case 2414:
                if (yyn == 2414)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Builds a node of the data/flag shape that rule 2410 unpacks: data is the list at
            // valueAt(1) and flag the item at valueAt(0).
            case 2415:
                if (yyn == 2415)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(1 - 0);
                    lst_node.flag = yystack.valueAt(0 - 0);
                    yyval = lst_node;
                }
                break;
            case 2416:
                if (yyn == 2416)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // With no separator, the list is at valueAt(1) and the new item at valueAt(0). The
            // item is wrapped and appended at the tail.
            case 2417:
                if (yyn == 2417)
                {
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(1 - 0);
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // A domain constraint pairs its name list with the constraint action. Both are cast
            // directly and accept null.
            case 2418:
                if (yyn == 2418)
                {
                    npar_domain_cons_t col_cons = new npar_domain_cons_t();
                    col_cons.full_domain_cons_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    col_cons.cons_act = (npar_cons_act_t) yystack.valueAt(0 - 0);
                    yyval = col_cons;
                }
                break;
            // Empty list alternative, followed by a rule that forwards its child.
            case 2419:
                if (yyn == 2419)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            case 2421:
                if (yyn == 2421)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2423:
                if (yyn == 2423)
                {
                    npar_create_charset_stmt_t charset_stmt = new npar_create_charset_stmt_t();

                    // Offset at valueAt(7), existence flag at valueAt(4), then the charset name,
                    // the source charset at valueAt(1) and the collation list last. valueAt(6),
                    // valueAt(5) and valueAt(2) are not read.
                    charset_stmt.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(7 - 0).toString());
                    charset_stmt.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(4 - 0).toString());
                    charset_stmt.full_charset_name = (dm_lst_t) yystack.valueAt(3 - 0);
                    charset_stmt.from_charset_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    charset_stmt.cllt_name_lst = (dm_lst_t) yystack.valueAt(0 - 0);

                    // Charsets are statement kind 158. Collations, built in rule 2431, are kind
                    // 159.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 158);
                    stmt.info.create_charset_stmt = charset_stmt;
                    yyval = stmt;
                }
                break;
            // Rules 2424 and 2428 forward their child. Rules 2427 and 2429 give typed nulls.
            case 2424:
                if (yyn == 2424)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2427:
                if (yyn == 2427)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            case 2428:
                if (yyn == 2428)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2429:
                if (yyn == 2429)
                {
                    yyval = (String) null;
                }
                break;
            case 2431:
                if (yyn == 2431)
                {
                    npar_create_collation_stmt_t collation_stmt = new npar_create_collation_stmt_t();

                    // Collation reads the offset at valueAt(8), the existence flag at valueAt(6),
                    // the name at valueAt(5), the charset at valueAt(3), the source at valueAt(1)
                    // and the pad option at valueAt(0). valueAt(7), valueAt(4) and valueAt(2) are
                    // not read.
                    collation_stmt.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(8 - 0).toString());
                    collation_stmt.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(6 - 0).toString());
                    collation_stmt.full_collation_name = (dm_lst_t) yystack.valueAt(5 - 0);
                    collation_stmt.for_charset_name = (dm_lst_t) yystack.valueAt(3 - 0);
                    collation_stmt.from_collation_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    // The pad option must print as a decimal int, for example the 0, 1 or 2
                    // produced by rules 2433 to 2435.
                    collation_stmt.pad_option = Integer.parseInt(yystack.valueAt(0 - 0).toString());

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 159);
                    stmt.info.create_collation_stmt = collation_stmt;
                    yyval = stmt;
                }
                break;
            // Rules 2433 to 2435 return 0, 1 and 2 as boxed Integers.
            case 2433:
                if (yyn == 2433)
                {
                    yyval = 0;
                }
                break;
            case 2434:
                if (yyn == 2434)
                {
                    yyval = 1;
                }
                break;
            case 2435:
                if (yyn == 2435)
                {
                    yyval = 2;
                }
                break;
            case 2436:
                if (yyn == 2436)
                {
                    // The statement is created and linked before the options are applied. If
                    // applying the options fails, the action returns the error from dm_yyerror
                    // without setting yyval or reducing.
                    npar_create_sequence_stmt_t cseq = null;
                    cseq = new npar_create_sequence_stmt_t();
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 122);
                    stmt.info.create_sequence_stmt = cseq;

                    // The offset is four places left and the existence flag two places left.
                    // valueAt(3) is not read.
                    cseq.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(4 - 0).toString());
                    cseq.ddl_info.not_exist_flag = Boolean.parseBoolean(yystack.valueAt(2 - 0).toString());
                    cseq.full_sequence_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    cseq.create_flag = true;
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    // true marks CREATE. ALTER (2437) passes false, so the option setter can apply
                    // different rules. ALTER has no existence flag.
                    int code = npar_create_sequence_option_list_set(cseq, lst, true);
                    // On success the stmt already linked above becomes the result. On failure the
                    // partly filled objects are dropped.
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    yyval = stmt;
                }
                break;
            // Kind 122 and npar_create_sequence_stmt_t serve both CREATE and ALTER, and
            // create_flag is the field that separates them. valueAt(2) is not read here.
            case 2437:
                if (yyn == 2437)
                {
                    npar_create_sequence_stmt_t cseq = null;
                    cseq = new npar_create_sequence_stmt_t();
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 122);
                    stmt.info.create_sequence_stmt = cseq;

                    cseq.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(3 - 0).toString());
                    cseq.full_sequence_name = (dm_lst_t) yystack.valueAt(1 - 0);
                    cseq.create_flag = false;
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    int code = npar_create_sequence_option_list_set(cseq, lst, false);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    yyval = stmt;
                }
                break;
            // An empty option list gives null, while rule 2440 gives an empty list for a null
            // first option. Consumers may see either.
            case 2438:
                if (yyn == 2438)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            case 2440:
                if (yyn == 2440)
                {
                    dm_lst_t lst;
                    dm_lst_node_t lst_node;

                    lst = new dm_lst_t();
                    lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    // A null first option gives an empty list, not null. Later items are prepended
                    // by 2441.
                    if (lst_node != null) {
                        DM_LIST_ADD_LAST(lst, lst_node);
                    }

                    yyval = lst;
                }
                break;
            // With no separator, the option at valueAt(1) is prepended to the list at valueAt(0).
            case 2441:
                if (yyn == 2441)
                {
                    dm_lst_t lst;
                    dm_lst_node_t lst_node;
                    lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    lst_node = (dm_lst_node_t) yystack.valueAt(1 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Sequence option nodes carry their option kind in flag. 2442 gives 1, 2443 gives 2,
            // 2444 gives 9, and 2445 to 2450 give 3 to 8, so flag order does not follow rule
            // order.
            case 2442:
                if (yyn == 2442)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 1;
                    yyval = lst_node;
                }
                break;
            case 2443:
                if (yyn == 2443)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 2;
                    yyval = lst_node;
                }
                break;
            case 2444:
                if (yyn == 2444)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 9;
                    yyval = lst_node;
                }
                break;
            case 2445:
                if (yyn == 2445)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 3;
                    yyval = lst_node;
                }
                break;
            case 2446:
                if (yyn == 2446)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 4;
                    yyval = lst_node;
                }
                break;
            case 2447:
                if (yyn == 2447)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 5;
                    yyval = lst_node;
                }
                break;
            case 2448:
                if (yyn == 2448)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 6;
                    yyval = lst_node;
                }
                break;
            case 2449:
                if (yyn == 2449)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 7;
                    yyval = lst_node;
                }
                break;
            case 2450:
                if (yyn == 2450)
                {
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    lst_node.flag = 8;
                    yyval = lst_node;
                }
                break;
            // Rules 2451 to 2455 forward their only child. Rules 2456 and 2458 are empty
            // alternatives that give null.
            case 2451:
                if (yyn == 2451)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2452:
                if (yyn == 2452)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2453:
                if (yyn == 2453)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2454:
                if (yyn == 2454)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2455:
                if (yyn == 2455)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2456:
                if (yyn == 2456)
                {
                    yyval = null;
                }
                break;
            case 2457:
                if (yyn == 2457)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2458:
                if (yyn == 2458)
                {
                    yyval = null;
                }
                break;
            // Rules 2459 and 2460 give true then false, 2463 and 2464 do the same, and 2465 and
            // 2466 give false then true.
            case 2459:
                if (yyn == 2459)
                {
                    yyval = true;
                }
                break;
            case 2460:
                if (yyn == 2460)
                {
                    yyval = false;
                }
                break;
            case 2461:
                if (yyn == 2461)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // A fixed 0, boxed as an Integer.
            case 2462:
                if (yyn == 2462)
                {
                    yyval = 0;
                }
                break;
            case 2463:
                if (yyn == 2463)
                {
                    yyval = true;
                }
                break;
            case 2464:
                if (yyn == 2464)
                {
                    yyval = false;
                }
                break;
            // Reverse order to the pairs above: false comes first here.
            case 2465:
                if (yyn == 2465)
                {
                    yyval = false;
                }
                break;
            case 2466:
                if (yyn == 2466)
                {
                    yyval = true;
                }
                break;
            // Rule 2467 gives 3, rule 2468 forwards its child, and rules 2469 and 2470 give 1 and
            // 2.
            case 2467:
                if (yyn == 2467)
                {
                    yyval = 3;
                }
                break;
            case 2468:
                if (yyn == 2468)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2469:
                if (yyn == 2469)
                {
                    yyval = 1;
                }
                break;
            case 2470:
                if (yyn == 2470)
                {
                    yyval = 2;
                }
                break;
            case 2471:
                if (yyn == 2471) {
                    // Mid-rule action before GRANT. It pushes plsql mode 83 and registers an empty
                    // grant statement on lpca, with offset taken from the position token. Rules
                    // 2474 to 2479 fill in that same object through lpca.ddl_stmt. Rule 2472
                    // resets and pops it. Any path that returns an error before 2472 leaves both
                    // the mode and ddl_stmt set.
                    npar_push_plsql_mode(lpca);
                    npar_set_plsql_mode(lpca, (byte) 83);
                    npar_grant_stmt_t grant_stmt = new npar_grant_stmt_t();

                    // The position token at valueAt(0) is the only stacked value this mid-rule
                    // action reads.
                    grant_stmt.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(0 - 0).toString());
                    // 144 is the same kind that the later grant actions pass to npar_stmt_create,
                    // so the registered object and the final statement agree.
                    npar_set_ddl_stmt(lpca, grant_stmt, 144);
                }
                break;
            case 2472:
                if (yyn == 2472)
                {
                    // The reset and the pop undo 2471 in reverse order.
                    yyval = yystack.valueAt(0 - 0);
                    npar_reset_ddl_stmt(lpca);
                    npar_pop_plsql_mode(lpca);
                }
                break;
            case 2473:
                if (yyn == 2473)
                {
                    // This records the byte offset of the current token. DDL rules use it as
                    // ddl_offset.
                    yyval = lpca.v_token.offset;
                }
                break;
            case 2474:
                if (yyn == 2474)
                {
                    npar_priv_t priv;
                    npar_grant_stmt_t grant_stmt;

                    priv = new npar_priv_t();

                    // This cast relies on mid-rule action 2471 having registered a grant object
                    // for the current statement.
                    grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;
                    // The privilege is built before the grant is filled in. A failure code is
                    // reported through dm_yyerror and ends the action.
                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(6 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    // The second argument selects the grant form. 1 is object privileges, 2 is the
                    // form with the list at argument 7, 3 is roles, and 4 is the form with only a
                    // grantee list and a final string. The positional null arguments fill the
                    // slots that the chosen form does not use.
                    npar_set_grant_stmt(grant_stmt, 1,
                            priv, 0, (dm_lst_t) yystack.valueAt(4 - 0),
                            Boolean.parseBoolean(yystack.valueAt(1 - 0).toString()), null, null, (dm_lst_t) yystack.valueAt(2 - 0),
                            (String) yystack.valueAt(0 - 0));

                    // A fresh npar_stmt_t of kind 144 wraps the grant object. That object is still
                    // held in lpca.ddl_stmt until rule 2472 resets it.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            case 2475:
                if (yyn == 2475)
                {
                    npar_priv_t priv;
                    npar_grant_stmt_t grant_stmt;

                    priv = new npar_priv_t();

                    grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;

                    // This object-privilege form rejects a pending IF EXISTS flag before doing any
                    // other work.
                    if (lpca.if_exists_flag) {
                        return yyerror(yyscanner2, lpca, "invalid IF EXISTS!");
                    }

                    // The positions shift one place left against rule 2474: the privileges are at
                    // valueAt(7), and valueAt(5) supplies an explicit type code that must print as
                    // a decimal int.
                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_grant_stmt(grant_stmt, 1,
                            priv, Integer.parseInt(yystack.valueAt(5 - 0).toString()), (dm_lst_t) yystack.valueAt(4 - 0),
                            Boolean.parseBoolean(yystack.valueAt(1 - 0).toString()), null, null, (dm_lst_t) yystack.valueAt(2 - 0),
                            (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            case 2476:
                if (yyn == 2476)
                {
                    dmcode_t type = new dmcode_t();
                    npar_priv_t priv = new npar_priv_t();

                    // The object type is derived from the qualified name. If it cannot be
                    // resolved, the action fails before the privilege is built, and type.code is
                    // passed where the other forms pass 0 or an explicit number.
                    int code = npar_get_dbobj_from_qua((dm_lst_t) yystack.valueAt(5 - 0), type);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    // The grant object is fetched only after the name check succeeds, so on
                    // failure nothing has been written to it.
                    npar_grant_stmt_t grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;

                    code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }

                    npar_set_grant_stmt(grant_stmt, 1,
                            priv, type.code, (dm_lst_t) yystack.valueAt(4 - 0),
                            Boolean.parseBoolean(yystack.valueAt(1 - 0).toString()), null, null, (dm_lst_t) yystack.valueAt(2 - 0),
                            (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            case 2477:
                if (yyn == 2477)
                {
                    // Form 2 takes no privilege or object. It uses only the list at valueAt(4),
                    // the list at valueAt(2) and the option flag at valueAt(1), and its final
                    // string is null.
                    npar_grant_stmt_t grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;
                    npar_set_grant_stmt(grant_stmt, 2,
                            null, 0, null, Boolean.parseBoolean(yystack.valueAt(1 - 0).toString()), (dm_lst_t) yystack.valueAt(4 - 0), null, (dm_lst_t) yystack.valueAt(2 - 0), null);

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            case 2478:
                if (yyn == 2478)
                {
                    npar_grant_stmt_t grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;

                    // The role list is checked first. The same list object is then passed as the
                    // role argument.
                    int code = npar_build_role_lst(lpca, (dm_lst_t) yystack.valueAt(4 - 0));
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_grant_stmt(grant_stmt, 3,
                            null, 0, null, Boolean.parseBoolean(yystack.valueAt(1 - 0).toString()), null, (dm_lst_t) yystack.valueAt(4 - 0),
                            (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            case 2479:
                if (yyn == 2479)
                {
                    // Form 4 reads just the last two symbols through toT, and passes false where
                    // the other forms parse a flag.
                    npar_grant_stmt_t grant_stmt = (npar_grant_stmt_t) lpca.ddl_stmt;
                    npar_set_grant_stmt(grant_stmt, 4,
                            null, 0, null, false, null, null, (dm_lst_t) toT(yystack.valueAt(1 - 0)),
                            (String) toT(yystack.valueAt(0 - 0)));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 144);
                    stmt.info.grant_stmt = grant_stmt;
                    yyval = stmt;
                }
                break;
            // Pushes the mode without the DDL registration of rule 2471. The matching pop is in
            // rule 2481, which passes the inner result through. No yyval is assigned here.
            case 2480:
                if (yyn == 2480) {
                    npar_push_plsql_mode(lpca);
                    npar_set_plsql_mode(lpca, (byte) 83);
                }
                break;
            case 2481:
                if (yyn == 2481)
                {
                    yyval = yystack.valueAt(0 - 0);
                    npar_pop_plsql_mode(lpca);
                }
                break;
            case 2482:
                if (yyn == 2482)
                {
                    npar_revoke_stmt_t revoke_stmt;
                    npar_priv_t priv = new npar_priv_t();

                    revoke_stmt = new npar_revoke_stmt_t();

                    // The privileges are six places left, as in grant form 1. Unlike grant, the
                    // option at valueAt(1) is parsed as an int, not a boolean.
                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(6 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    // Revoke mirrors the grant forms. The third argument is true for the variant
                    // that has the extra keyword token. Unlike grant, revoke builds a new
                    // statement object rather than reusing lpca.ddl_stmt.
                    npar_set_revoke_stmt(revoke_stmt, 1, false,
                            priv, 0, (dm_lst_t) yystack.valueAt(4 - 0), Integer.parseInt(yystack.valueAt(1 - 0).toString()),
                            null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Same positions as rule 2482. Only the third argument is true.
            case 2483:
                if (yyn == 2483)
                {
                    npar_revoke_stmt_t revoke_stmt;
                    npar_priv_t priv = new npar_priv_t();

                    revoke_stmt = new npar_revoke_stmt_t();

                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(6 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 1, true,
                            priv, 0, (dm_lst_t) yystack.valueAt(4 - 0), Integer.parseInt(yystack.valueAt(1 - 0).toString()),
                            null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            case 2484:
                if (yyn == 2484)
                {
                    npar_revoke_stmt_t revoke_stmt;
                    npar_priv_t priv = new npar_priv_t();

                    revoke_stmt = new npar_revoke_stmt_t();
                    // The IF EXISTS test rejects the statement before any privilege is built.
                    if (lpca.if_exists_flag) {
                        return yyerror(yyscanner2, lpca, "invalid IF EXISTS!");
                    }

                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 1, false,
                            priv, Integer.parseInt(yystack.valueAt(5 - 0).toString()), (dm_lst_t) yystack.valueAt(4 - 0),
                            Integer.parseInt(yystack.valueAt(1 - 0).toString()), null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;

                    yyval = stmt;
                }
                break;
            // Same positions as rule 2484, with the third argument true.
            case 2485:
                if (yyn == 2485)
                {
                    npar_priv_t priv = new npar_priv_t();

                    if (lpca.if_exists_flag) {
                        return yyerror(yyscanner2, lpca, "invalid IF EXISTS!");
                    }
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();

                    int code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 1, true,
                            priv, Integer.parseInt(yystack.valueAt(5 - 0).toString()), (dm_lst_t) yystack.valueAt(4 - 0),
                            Integer.parseInt(yystack.valueAt(1 - 0).toString()), null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Revoke counterpart of grant rule 2476. The object type is resolved from the name at
            // valueAt(5) before the privilege list at valueAt(7) is built.
            case 2486:
                if (yyn == 2486)
                {
                    dmcode_t type = new dmcode_t();
                    npar_priv_t priv = new npar_priv_t();

                    int code = npar_get_dbobj_from_qua((dm_lst_t) yystack.valueAt(5 - 0), type);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();

                    code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 1, false,
                            priv, type.code, (dm_lst_t) yystack.valueAt(4 - 0), Integer.parseInt(yystack.valueAt(1 - 0).toString()),
                            null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // As rule 2486, but with the third argument true.
            case 2487:
                if (yyn == 2487)
                {
                    dmcode_t type = new dmcode_t();
                    npar_priv_t priv = new npar_priv_t();

                    int code = npar_get_dbobj_from_qua((dm_lst_t) yystack.valueAt(5 - 0), type);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();

                    code = npar_build_priv(lpca, (dm_lst_t) yystack.valueAt(7 - 0), priv);
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 1, true,
                            priv, type.code, (dm_lst_t) yystack.valueAt(4 - 0), Integer.parseInt(yystack.valueAt(1 - 0).toString()),
                            null, null, (dm_lst_t) yystack.valueAt(2 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Form 2 revokes read valueAt(3), valueAt(1) and valueAt(0) only.
            case 2488:
                if (yyn == 2488)
                {
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();
                    npar_set_revoke_stmt(revoke_stmt, 2, false,
                            null, 0, null, 0, (dm_lst_t) yystack.valueAt(3 - 0),
                            null, (dm_lst_t) yystack.valueAt(1 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Differs from rule 2488 only in the true third argument.
            case 2489:
                if (yyn == 2489)
                {
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();
                    npar_set_revoke_stmt(revoke_stmt, 2, true,
                            null, 0, null, 0, (dm_lst_t) yystack.valueAt(3 - 0),
                            null, (dm_lst_t) yystack.valueAt(1 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Unlike rule 2491, this variant validates the role list before passing it into the
            // role slot.
            case 2490:
                if (yyn == 2490)
                {
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();

                    int code = npar_build_role_lst(lpca, (dm_lst_t) yystack.valueAt(3 - 0));
                    if (!DM_SUCCESS(code)) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_set_revoke_stmt(revoke_stmt, 3, false,
                            null, 0, null, 0, null, (dm_lst_t) yystack.valueAt(3 - 0),
                            (dm_lst_t) yystack.valueAt(1 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            case 2491:
                if (yyn == 2491)
                {
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();
                    npar_set_revoke_stmt(revoke_stmt, 3, true,
                            null, 0, null, 0, null, (dm_lst_t) yystack.valueAt(3 - 0),
                            (dm_lst_t) yystack.valueAt(1 - 0), (String) yystack.valueAt(0 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            // Form 4 revoke passes true as the third argument and reads the last two symbols
            // through toT.
            case 2492:
                if (yyn == 2492)
                {
                    npar_revoke_stmt_t revoke_stmt = new npar_revoke_stmt_t();

                    npar_set_revoke_stmt(revoke_stmt, 4, true,
                            null, 0, null, 0, null, null, (dm_lst_t) toT(yystack.valueAt(1 - 0)), (String) toT(yystack.valueAt(0 - 0)));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 145);
                    stmt.info.revoke_stmt = revoke_stmt;
                    yyval = stmt;
                }
                break;
            case 2493:
                if (yyn == 2493)
                {
                    dm_lst_t lst = new dm_lst_t();
                    // The privilege node codes from 8192 upward select a privilege kind. The forms
                    // with a column list (2505 to 2508) pass valueAt(1) as that list; the others
                    // pass null.
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 1, null);

                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Same single-node list as rule 2493, built with code 1 and no column list.
            case 2494:
                if (yyn == 2494)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 1, null);

                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            case 2495:
                if (yyn == 2495) {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // The item is already a node, so it is added without wrapping.
            case 2496:
                if (yyn == 2496)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // The head at valueAt(2) is prepended to the tail list at valueAt(0), so the list is
            // in source order.
            case 2497:
                if (yyn == 2497)
                {
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    dm_lst_node_t lst_node = (dm_lst_node_t) yystack.valueAt(2 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Codes 8192 to 8197, 8199, 8202 and 8203 appear in rules 2498 to 2510. None of these
            // rules produces 8198, 8200 or 8201.
            case 2498:
                if (yyn == 2498)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8192, null);
                    yyval = lst_node;
                }
                break;
            case 2499:
                if (yyn == 2499)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8193, null);
                    yyval = lst_node;
                }
                break;
            case 2500:
                if (yyn == 2500)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8194, null);
                    yyval = lst_node;
                }
                break;
            case 2501:
                if (yyn == 2501)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8195, null);
                    yyval = lst_node;
                }
                break;
            case 2502:
                if (yyn == 2502)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8196, null);
                    yyval = lst_node;
                }
                break;
            case 2503:
                if (yyn == 2503)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8197, null);
                    yyval = lst_node;
                }
                break;
            case 2504:
                if (yyn == 2504)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8199, null);
                    yyval = lst_node;
                }
                break;
            // Rules 2505 to 2508 reuse the codes of rules 2498, 2501, 2499 and 2502, so the code
            // alone does not show whether a column list was given.
            case 2505:
                if (yyn == 2505)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8192, yystack.valueAt(1 - 0));
                    yyval = lst_node;
                }
                break;
            case 2506:
                if (yyn == 2506)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8195, yystack.valueAt(1 - 0));
                    yyval = lst_node;
                }
                break;
            case 2507:
                if (yyn == 2507)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8193, yystack.valueAt(1 - 0));
                    yyval = lst_node;
                }
                break;
            case 2508:
                if (yyn == 2508)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8196, yystack.valueAt(1 - 0));
                    yyval = lst_node;
                }
                break;
            case 2509:
                if (yyn == 2509)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8202, null);
                    yyval = lst_node;
                }
                break;
            case 2510:
                if (yyn == 2510)
                {
                    dm_lst_node_t lst_node = npar_build_priv_node(lpca, 8203, null);
                    yyval = lst_node;
                }
                break;
            // Role privilege nodes come from a separate builder that takes the raw role value.
            case 2511:
                if (yyn == 2511)
                {
                    yyval = npar_build_role_priv_node(lpca, yystack.valueAt(0 - 0));
                }
                break;
            // Rules 2512 to 2514 return the fixed codes 478, 528 and 303 as boxed Integers.
            case 2512:
                if (yyn == 2512)
                {
                    yyval = 478;
                }
                break;
            case 2513:
                if (yyn == 2513)
                {
                    yyval = 528;
                }
                break;
            case 2514:
                if (yyn == 2514)
                {
                    yyval = 303;
                }
                break;
            // Raw items are wrapped in fresh nodes, and rule 2516 prepends each head to the tail
            // list.
            case 2515:
                if (yyn == 2515)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Right-recursive: the head item at valueAt(2) is prepended to the list at valueAt(0).
            case 2516:
                if (yyn == 2516)
                {
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(2 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Rules 2517 to 2661 form a lookup table. Each alternative reduces to one fixed
            // Integer code between 4097 and 4263, reading nothing from the stack.
            case 2517:
                if (yyn == 2517)
                {
                    // This passes an optional value through. 2668 and 2670 supply null when it is
                    // absent.
                    yyval = 4097;
                }
                break;
            // DM_LST_APPEND adds the data wrapped in a fresh node, so callers pass raw values
            // rather than nodes.
            case 2518:
                // 4116 is out of sequence with its neighbours, which return 4097 and 4103. The
                // codes follow their own assignment, not rule order.
                if (yyn == 2518)
                {
                    yyval = 4116;
                }
                break;
            case 2519:
                if (yyn == 2519)
                {
                    yyval = 4103;
                }
                break;
            case 2520:
                if (yyn == 2520)
                {
                    yyval = 4104;
                }
                break;
            case 2521:
                if (yyn == 2521)
                {
                    yyval = 4105;
                }
                break;
            case 2522:
                if (yyn == 2522)
                {
                    yyval = 4106;
                }
                break;
            case 2523:
                if (yyn == 2523)
                {
                    yyval = 4107;
                }
                break;
            // The codes jump from 4107 to 4139 here and drop back to 4108 at rule 2528. A new
            // alternative therefore needs an explicitly chosen code.
            case 2524:
                if (yyn == 2524)
                {
                    yyval = 4139;
                }
                break;
            case 2525:
                if (yyn == 2525)
                {
                    yyval = 4140;
                }
                break;
            case 2526:
                if (yyn == 2526)
                {
                    yyval = 4141;
                }
                break;
            case 2527:
                if (yyn == 2527)
                {
                    yyval = 4142;
                }
                break;
            // Back in the low run: 4108 sits between 4142 and 4143.
            case 2528:
                if (yyn == 2528)
                {
                    yyval = 4108;
                }
                break;
            case 2529:
                if (yyn == 2529)
                {
                    yyval = 4143;
                }
                break;
            case 2530:
                if (yyn == 2530)
                {
                    yyval = 4144;
                }
                break;
            case 2531:
                if (yyn == 2531)
                {
                    yyval = 4109;
                }
                break;
            case 2532:
                if (yyn == 2532)
                {
                    yyval = 4145;
                }
                break;
            case 2533:
                if (yyn == 2533)
                {
                    yyval = 4146;
                }
                break;
            case 2534:
                if (yyn == 2534)
                {
                    yyval = 4147;
                }
                break;
            case 2535:
                if (yyn == 2535)
                {
                    yyval = 4148;
                }
                break;
            case 2536:
                if (yyn == 2536)
                {
                    yyval = 4149;
                }
                break;
            case 2537:
                if (yyn == 2537)
                {
                    yyval = 4150;
                }
                break;
            case 2538:
                if (yyn == 2538)
                {
                    yyval = 4151;
                }
                break;
            case 2539:
                if (yyn == 2539)
                {
                    yyval = 4152;
                }
                break;
            case 2540:
                if (yyn == 2540)
                {
                    yyval = 4153;
                }
                break;
            case 2541:
                if (yyn == 2541)
                {
                    yyval = 4154;
                }
                break;
            case 2542:
                if (yyn == 2542)
                {
                    yyval = 4155;
                }
                break;
            case 2543:
                if (yyn == 2543)
                {
                    yyval = 4156;
                }
                break;
            case 2544:
                if (yyn == 2544)
                {
                    yyval = 4157;
                }
                break;
            case 2545:
                if (yyn == 2545)
                {
                    yyval = 4158;
                }
                break;
            case 2546:
                if (yyn == 2546)
                {
                    yyval = 4159;
                }
                break;
            // 4110 resumes the low run, which continues with 4111 at rule 2561 and 4112 at rule
            // 2568.
            case 2547:
                if (yyn == 2547)
                {
                    yyval = 4110;
                }
                break;
            case 2548:
                if (yyn == 2548)
                {
                    yyval = 4160;
                }
                break;
            case 2549:
                if (yyn == 2549)
                {
                    yyval = 4161;
                }
                break;
            case 2550:
                if (yyn == 2550)
                {
                    yyval = 4162;
                }
                break;
            case 2551:
                if (yyn == 2551)
                {
                    yyval = 4163;
                }
                break;
            case 2552:
                if (yyn == 2552)
                {
                    yyval = 4164;
                }
                break;
            case 2553:
                if (yyn == 2553)
                {
                    yyval = 4165;
                }
                break;
            case 2554:
                if (yyn == 2554)
                {
                    yyval = 4166;
                }
                break;
            case 2555:
                if (yyn == 2555)
                {
                    yyval = 4167;
                }
                break;
            case 2556:
                if (yyn == 2556)
                {
                    yyval = 4168;
                }
                break;
            case 2557:
                if (yyn == 2557)
                {
                    yyval = 4169;
                }
                break;
            case 2558:
                if (yyn == 2558)
                {
                    yyval = 4170;
                }
                break;
            case 2559:
                if (yyn == 2559)
                {
                    yyval = 4171;
                }
                break;
            case 2560:
                if (yyn == 2560)
                {
                    yyval = 4172;
                }
                break;
            case 2561:
                if (yyn == 2561)
                {
                    yyval = 4111;
                }
                break;
            case 2562:
                if (yyn == 2562)
                {
                    yyval = 4173;
                }
                break;
            case 2563:
                if (yyn == 2563)
                {
                    yyval = 4174;
                }
                break;
            case 2564:
                if (yyn == 2564)
                {
                    yyval = 4175;
                }
                break;
            case 2565:
                if (yyn == 2565)
                {
                    yyval = 4176;
                }
                break;
            case 2566:
                if (yyn == 2566)
                {
                    yyval = 4177;
                }
                break;
            case 2567:
                if (yyn == 2567)
                {
                    yyval = 4178;
                }
                break;
            case 2568:
                if (yyn == 2568)
                {
                    yyval = 4112;
                }
                break;
            // Rule 2569 returns 4251, far above its neighbours 4112 and 4179.
            case 2569:
                if (yyn == 2569)
                {
                    yyval = 4251;
                }
                break;
            case 2570:
                if (yyn == 2570)
                {
                    yyval = 4179;
                }
                break;
            case 2571:
                if (yyn == 2571)
                {
                    yyval = 4180;
                }
                break;
            case 2572:
                if (yyn == 2572)
                {
                    yyval = 4181;
                }
                break;
            case 2573:
                if (yyn == 2573)
                {
                    yyval = 4182;
                }
                break;
            case 2574:
                if (yyn == 2574)
                {
                    yyval = 4183;
                }
                break;
            case 2575:
                if (yyn == 2575)
                {
                    yyval = 4184;
                }
                break;
            case 2576:
                if (yyn == 2576)
                {
                    yyval = 4113;
                }
                break;
            case 2577:
                if (yyn == 2577)
                {
                    yyval = 4185;
                }
                break;
            case 2578:
                if (yyn == 2578)
                {
                    yyval = 4186;
                }
                break;
            // Rule 2579 returns 4214, between 4186 and 4114.
            case 2579:
                if (yyn == 2579)
                {
                    yyval = 4214;
                }
                break;
            case 2580:
                if (yyn == 2580)
                {
                    yyval = 4114;
                }
                break;
            case 2581:
                if (yyn == 2581)
                {
                    yyval = 4187;
                }
                break;
            case 2582:
                if (yyn == 2582)
                {
                    yyval = 4188;
                }
                break;
            case 2583:
                if (yyn == 2583)
                {
                    yyval = 4189;
                }
                break;
            case 2584:
                if (yyn == 2584)
                {
                    yyval = 4115;
                }
                break;
            case 2585:
                if (yyn == 2585)
                {
                    yyval = 4190;
                }
                break;
            case 2586:
                if (yyn == 2586)
                {
                    yyval = 4191;
                }
                break;
            case 2587:
                if (yyn == 2587)
                {
                    yyval = 4192;
                }
                break;
            // 4122 breaks the 4190s run on either side.
            case 2588:
                if (yyn == 2588)
                {
                    yyval = 4122;
                }
                break;
            case 2589:
                if (yyn == 2589)
                {
                    yyval = 4193;
                }
                break;
            case 2590:
                if (yyn == 2590)
                {
                    yyval = 4194;
                }
                break;
            case 2591:
                if (yyn == 2591)
                {
                    yyval = 4195;
                }
                break;
            case 2592:
                if (yyn == 2592)
                {
                    yyval = 4196;
                }
                break;
            case 2593:
                if (yyn == 2593)
                {
                    yyval = 4197;
                }
                break;
            case 2594:
                if (yyn == 2594)
                {
                    yyval = 4198;
                }
                break;
            // 4119 sits inside an otherwise rising run of 4190s and 4200s codes.
            case 2595:
                if (yyn == 2595)
                {
                    yyval = 4119;
                }
                break;
            case 2596:
                if (yyn == 2596)
                {
                    yyval = 4199;
                }
                break;
            case 2597:
                if (yyn == 2597)
                {
                    yyval = 4200;
                }
                break;
            case 2598:
                if (yyn == 2598)
                {
                    yyval = 4124;
                }
                break;
            case 2599:
                if (yyn == 2599)
                {
                    yyval = 4201;
                }
                break;
            case 2600:
                if (yyn == 2600)
                {
                    yyval = 4202;
                }
                break;
            case 2601:
                if (yyn == 2601)
                {
                    yyval = 4125;
                }
                break;
            case 2602:
                if (yyn == 2602)
                {
                    yyval = 4203;
                }
                break;
            // 4120 comes after 4125 and 4203 in rule order.
            case 2603:
                if (yyn == 2603)
                {
                    yyval = 4120;
                }
                break;
            case 2604:
                if (yyn == 2604)
                {
                    yyval = 4126;
                }
                break;
            case 2605:
                if (yyn == 2605)
                {
                    yyval = 4127;
                }
                break;
            // Rules 2606 and 2607 give 4117 and 4118, low codes placed late in the table.
            case 2606:
                if (yyn == 2606)
                {
                    yyval = 4117;
                }
                break;
            case 2607:
                if (yyn == 2607)
                {
                    yyval = 4118;
                }
                break;
            case 2608:
                if (yyn == 2608)
                {
                    yyval = 4210;
                }
                break;
            case 2609:
                if (yyn == 2609)
                {
                    yyval = 4211;
                }
                break;
            // Rules 2610 and 2611 give 4213 and 4212, the reverse of rule order.
            case 2610:
                if (yyn == 2610)
                {
                    yyval = 4213;
                }
                break;
            case 2611:
                if (yyn == 2611)
                {
                    yyval = 4212;
                }
                break;
            case 2612:
                if (yyn == 2612)
                {
                    yyval = 4215;
                }
                break;
            case 2613:
                if (yyn == 2613)
                {
                    yyval = 4216;
                }
                break;
            case 2614:
                if (yyn == 2614)
                {
                    yyval = 4217;
                }
                break;
            case 2615:
                if (yyn == 2615)
                {
                    yyval = 4218;
                }
                break;
            case 2616:
                if (yyn == 2616)
                {
                    yyval = 4219;
                }
                break;
            case 2617:
                if (yyn == 2617)
                {
                    yyval = 4220;
                }
                break;
            case 2618:
                if (yyn == 2618)
                {
                    yyval = 4221;
                }
                break;
            case 2619:
                if (yyn == 2619)
                {
                    yyval = 4222;
                }
                break;
            case 2620:
                if (yyn == 2620)
                {
                    yyval = 4223;
                }
                break;
            case 2621:
                if (yyn == 2621)
                {
                    yyval = 4224;
                }
                break;
            case 2622:
                if (yyn == 2622)
                {
                    yyval = 4225;
                }
                break;
            case 2623:
                if (yyn == 2623)
                {
                    yyval = 4226;
                }
                break;
            case 2624:
                if (yyn == 2624)
                {
                    yyval = 4227;
                }
                break;
            case 2625:
                if (yyn == 2625)
                {
                    yyval = 4228;
                }
                break;
            case 2626:
                if (yyn == 2626)
                {
                    yyval = 4229;
                }
                break;
            case 2627:
                if (yyn == 2627)
                {
                    yyval = 4230;
                }
                break;
            case 2628:
                if (yyn == 2628)
                {
                    yyval = 4231;
                }
                break;
            case 2629:
                if (yyn == 2629)
                {
                    yyval = 4232;
                }
                break;
            case 2630:
                if (yyn == 2630)
                {
                    yyval = 4233;
                }
                break;
            case 2631:
                if (yyn == 2631)
                {
                    yyval = 4234;
                }
                break;
            case 2632:
                if (yyn == 2632)
                {
                    yyval = 4235;
                }
                break;
            case 2633:
                if (yyn == 2633)
                {
                    yyval = 4236;
                }
                break;
            case 2634:
                if (yyn == 2634)
                {
                    yyval = 4237;
                }
                break;
            case 2635:
                if (yyn == 2635)
                {
                    yyval = 4238;
                }
                break;
            case 2636:
                if (yyn == 2636)
                {
                    yyval = 4239;
                }
                break;
            case 2637:
                if (yyn == 2637)
                {
                    yyval = 4240;
                }
                break;
            case 2638:
                if (yyn == 2638)
                {
                    yyval = 4241;
                }
                break;
            case 2639:
                if (yyn == 2639)
                {
                    yyval = 4242;
                }
                break;
            case 2640:
                if (yyn == 2640)
                {
                    yyval = 4243;
                }
                break;
            case 2641:
                if (yyn == 2641)
                {
                    yyval = 4244;
                }
                break;
            // 4206 follows 4244, and rules 2643 and 2644 continue with 4208 and 4209.
            case 2642:
                if (yyn == 2642)
                {
                    yyval = 4206;
                }
                break;
            case 2643:
                if (yyn == 2643)
                {
                    yyval = 4208;
                }
                break;
            case 2644:
                if (yyn == 2644)
                {
                    yyval = 4209;
                }
                break;
            case 2645:
                if (yyn == 2645)
                {
                    yyval = 4245;
                }
                break;
            case 2646:
                if (yyn == 2646)
                {
                    yyval = 4246;
                }
                break;
            case 2647:
                if (yyn == 2647)
                {
                    yyval = 4247;
                }
                break;
            case 2648:
                if (yyn == 2648)
                {
                    yyval = 4248;
                }
                break;
            case 2649:
                if (yyn == 2649)
                {
                    yyval = 4249;
                }
                break;
            case 2650:
                if (yyn == 2650)
                {
                    yyval = 4250;
                }
                break;
            // Rule 2651 gives 4252 and rule 2652 jumps to 4254. 4253 is not produced here.
            case 2651:
                if (yyn == 2651)
                {
                    yyval = 4252;
                }
                break;
            case 2652:
                if (yyn == 2652)
                {
                    yyval = 4254;
                }
                break;
            case 2653:
                if (yyn == 2653)
                {
                    yyval = 4255;
                }
                break;
            case 2654:
                if (yyn == 2654)
                {
                    yyval = 4256;
                }
                break;
            case 2655:
                if (yyn == 2655)
                {
                    yyval = 4257;
                }
                break;
            case 2656:
                if (yyn == 2656)
                {
                    yyval = 4258;
                }
                break;
            case 2657:
                if (yyn == 2657)
                {
                    yyval = 4259;
                }
                break;
            case 2658:
                if (yyn == 2658)
                {
                    yyval = 4260;
                }
                break;
            case 2659:
                if (yyn == 2659)
                {
                    yyval = 4261;
                }
                break;
            case 2660:
                if (yyn == 2660)
                {
                    yyval = 4262;
                }
                break;
            // 4263 is the largest code in the table.
            case 2661:
                if (yyn == 2661)
                {
                    yyval = 4263;
                }
                break;
            // An empty alternative gives null, and rule 2663 forwards its child.
            case 2662:
                if (yyn == 2662)
                {
                    yyval = null;
                }
                break;
            case 2663:
                if (yyn == 2663)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Raw items are wrapped in fresh nodes, and rule 2665 prepends each head to the tail
            // list.
            case 2664:
                if (yyn == 2664)
                {
                    dm_lst_t lst = new dm_lst_t();
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(0 - 0);
                    DM_LIST_ADD_LAST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Right-recursive: the head at valueAt(2) is prepended to the list at valueAt(0).
            case 2665:
                if (yyn == 2665)
                {
                    dm_lst_t lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    dm_lst_node_t lst_node = new dm_lst_node_t();
                    lst_node.data = yystack.valueAt(2 - 0);
                    DM_LIST_ADD_FIRST(lst, lst_node);
                    yyval = lst;
                }
                break;
            // Unlike the other CREATE actions, the result is the npar_create_schema_stmt_t itself,
            // not wrapped by npar_stmt_create.
            case 2666:
                if (yyn == 2666)
                {
                    npar_create_schema_stmt_t csch;

                    csch = new npar_create_schema_stmt_t();

                    csch.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(5 - 0).toString());
                    csch.full_schema_name = (dm_lst_t) yystack.valueAt(3 - 0);
                    // user_name is written only for a non-null child, so it otherwise keeps the
                    // constructor's value. valueAt(4) and valueAt(1) are not read.
                    if ((yystack.valueAt(2 - 0)) != null) {
                        csch.user_name = (String) yystack.valueAt(2 - 0);
                    }
                    csch.sql_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = csch;
                }
                break;
            // This form has no schema name. full_schema_name is null and the offset is one place
            // closer, at valueAt(4).
            case 2667:
                if (yyn == 2667)
                {
                    npar_create_schema_stmt_t csch;

                    csch = new npar_create_schema_stmt_t();

                    csch.ddl_info.ddl_offset = Integer.parseInt(yystack.valueAt(4 - 0).toString());
                    csch.full_schema_name = null;
                    if ((yystack.valueAt(2 - 0)) != null) {
                        csch.user_name = (String) yystack.valueAt(2 - 0);
                    }
                    csch.sql_lst = (dm_lst_t) yystack.valueAt(0 - 0);
                    yyval = csch;
                }
                break;
            // Rule 2668 gives null, rule 2669 forwards its child, and rule 2670 gives a typed
            // null.
            case 2668:
                if (yyn == 2668)
                {
                    yyval = null;
                }
                break;
            case 2669:
                if (yyn == 2669)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            case 2670:
                if (yyn == 2670)
                {
                    yyval = (dm_lst_t) null;
                }
                break;
            // DM_LST_APPEND receives the raw item from the middle of three symbols. valueAt(0) and
            // valueAt(2) are not read.
            case 2672:
                if (yyn == 2672)
                {
                    dm_lst_t lst = new dm_lst_t();
                    DM_LST_APPEND(lst, yystack.valueAt(1 - 0), null);
                    yyval = lst;
                }
                break;
            // Appends the item at valueAt(1) to the list at valueAt(2). valueAt(0) is not read.
            case 2673:
                if (yyn == 2673)
                {
                    dm_lst_t lst;

                    lst = (dm_lst_t) yystack.valueAt(2 - 0);
                    DM_LST_APPEND(lst, yystack.valueAt(1 - 0), null);
                    yyval = lst;
                }
                break;
            // Rules 2674 and 2675 build nodes that differ only in flag, 0 or 1, both boxed as
            // Integers.
            case 2674:
                if (yyn == 2674)
                {
                    dm_lst_node_t node;
                    node = new dm_lst_node_t();
                    node.data = yystack.valueAt(0 - 0);
                    node.flag = 0;
                    yyval = node;
                }
                break;
            case 2675:
                if (yyn == 2675)
                {
                    dm_lst_node_t node;
                    node = new dm_lst_node_t();
                    node.data = yystack.valueAt(0 - 0);
                    node.flag = 1;
                    yyval = node;
                }
                break;
            // The node at valueAt(0) is already built and starts a one-node list.
            case 2676:
                if (yyn == 2676)
                {
                    dm_lst_t lst = new dm_lst_t();
                    DM_LIST_ADD_LAST(lst, (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = lst;
                }
                break;
            case 2677:
                if (yyn == 2677)
                {
                    // The existing list is extended in place and returned as the result.
                    DM_LIST_ADD_LAST((dm_lst_t) yystack.valueAt(2 - 0), (dm_lst_node_t) yystack.valueAt(0 - 0));
                    yyval = yystack.valueAt(2 - 0);
                }
                break;
            case 2678:
                if (yyn == 2678)
                {
                    npar_operator_create_stmt_t oprt_stmt = new npar_operator_create_stmt_t();
                    // This cast unboxes directly. If toT returned null here, the assignment to the
                    // int-typed offset would throw.
                    oprt_stmt.ddl_info.ddl_offset = (Integer) toT(yystack.valueAt(8 - 0));
                    // The operator's type list and function name are read out of positional order.
                    // The function name sits further left, at valueAt(3), than the type list at
                    // valueAt(1).
                    oprt_stmt.full_oprt_name = (dm_lst_t) toT(yystack.valueAt(6 - 0));
                    oprt_stmt.oprt_dtype_list = (dm_lst_t) toT(yystack.valueAt(1 - 0));
                    oprt_stmt.full_func_name = (dm_lst_t) toT(yystack.valueAt(3 - 0));
                    // Operator creation is statement kind 181, and dropping an operator is kind
                    // 182.
                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 181);
                    stmt.info.operator_create_stmt = oprt_stmt;
                    yyval = stmt;
                }
                break;
            case 2679:
                if (yyn == 2679)
                {
                    npar_operator_drop_stmt_t drop_operator = new npar_operator_drop_stmt_t();
                    // if_exists_flag comes through toT from valueAt(4), the leftmost read
                    // position. valueAt(2) and valueAt(0) are not read, and no ddl_offset is set.
                    drop_operator.if_exists_flag = (Boolean) toT(yystack.valueAt(4 - 0));
                    drop_operator.oprt_dtype_list = (dm_lst_t) toT(yystack.valueAt(1 - 0));
                    drop_operator.full_oprt_name = (dm_lst_t) toT(yystack.valueAt(3 - 0));

                    npar_stmt_t stmt = npar_stmt_create(
                            lpca, lpca.v_heap_par, 182);
                    stmt.info.operator_drop_stmt = drop_operator;
                    yyval = stmt;
                }
                break;
            case 2708:
                if (yyn == 2708)
                {
                    // These integer literals are not registered with npar_add_lit, unlike rules
                    // 2721 and 2722.
                    yyval = nexp_lt_integer_create(
                            lpca.v_heap_par, Integer.parseInt(yystack.valueAt(0 - 0).toString()));
                }
                break;
            // The long variant: the text must fit a long, and this literal is not passed to
            // npar_add_lit either.
            case 2709:
                if (yyn == 2709)
                {
                    yyval = nexp_lt_biginteger_create(
                            lpca.v_heap_par, Long.parseLong(yystack.valueAt(0 - 0).toString()));
                }
                break;
            case 2712:
                if (yyn == 2712)
                {
                    // A parenthesised expression keeps the inner node and counts the parentheses
                    // on it. For example, ((x)) reaches a count of 2 without any extra nodes.
                    yyval = yystack.valueAt(1 - 0);
                    ((nexp_t) yyval).n_parenthesis++;
                }
                break;
            // Forwards the child expression unchanged.
            case 2713:
                if (yyn == 2713)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Reads the identifier text from the current token on lpca rather than from the stack.
            // It depends on lpca.v_token still holding that token when the reduction runs.
            case 2714:
                if (yyn == 2714)
                {
                    String p;

                    p = lpca.v_token.ids;
                    yyval = p;
                }
                break;
            // Starts a list from the raw item through DM_LST_APPEND.
            case 2715:
                if (yyn == 2715)
                {
                    dm_lst_t lst;

                    lst = new dm_lst_t();
                    DM_LST_APPEND(lst, yystack.valueAt(0 - 0), null);
                    yyval = lst;
                }
                break;
            // The list at valueAt(2) passes through toT and gets the item at valueAt(0) appended.
            case 2716:
                if (yyn == 2716)
                {
                    dm_lst_t lst;

                    lst = (dm_lst_t) toT(yystack.valueAt(2 - 0));
                    DM_LST_APPEND(lst, yystack.valueAt(0 - 0), null);
                    yyval = lst;
                }
                break;
            case 2717:
                if (yyn == 2717)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Starts a list from a raw item, like rule 2715.
            case 2718:
                if (yyn == 2718)
                {
                    dm_lst_t lst;

                    lst = new dm_lst_t();
                    DM_LST_APPEND(lst, yystack.valueAt(0 - 0), null);
                    yyval = lst;
                }
                break;
            // Returns the middle of three symbols, dropping those on either side.
            case 2719:
                if (yyn == 2719)
                {
                    yyval = yystack.valueAt(1 - 0);
                }
                break;
            // Builds a negation node around the operand at valueAt(0).
            case 2720:
                if (yyn == 2720)
                {
                    yyval = nexp_lneg_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2721:
                if (yyn == 2721)
                {
                    yyval = nexp_lt_integer_create(lpca.v_heap_par, Integer.parseInt(yystack.valueAt(0 - 0).toString()));
                    // Literals built in ordinary expressions are registered on lpca through
                    // npar_add_lit after they are created.
                    npar_add_lit(lpca, yyval);
                }
                break;
            // The long-sized counterpart of rule 2721. It is registered as a literal in the same
            // way.
            case 2722:
                if (yyn == 2722)
                {
                    yyval = nexp_lt_biginteger_create(lpca.v_heap_par, Long.parseLong(yystack.valueAt(0 - 0).toString()));
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2723:
                if (yyn == 2723)
                {
                    dmcode_t code = new dmcode_t();
                    yyval = nexp_lt_binary_create(
                            lpca.v_heap_par, (String) yystack.valueAt(0 - 0), code);
                    // A null result means the hex string was rejected. The reason is in code.
                    if (yyval == null) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2724:
                if (yyn == 2724)
                {
                    dmcode_t code = new dmcode_t();
                    yyval = nexp_lt_decimal_create(lpca.v_heap_par, (String) yystack.valueAt(0 - 0), code);
                    // The decimal creator reports failure through code, not through a null result.
                    if ((!DM_SUCCESS(code))) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2725:
                if (yyn == 2725)
                {
                    dmcode_t code = new dmcode_t();
                    // Double.parseDouble throws NumberFormatException on text it cannot read.
                    yyval = nexp_lt_real_create(lpca.v_heap_par, Double.parseDouble(yystack.valueAt(0 - 0).toString()), code);
                    if (yyval == null) {
                        return dm_yyerror(yyscanner2, lpca, code);
                    }
                    npar_add_lit(lpca, yyval);
                }
                break;
            // Rules 2726 and 2727 build and register the same kind of string literal from
            // different tokens.
            case 2726:
                if (yyn == 2726)
                {
                    yyval = nexp_lt_string_create(lpca.v_heap_par, (String) yystack.valueAt(0 - 0));
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2727:
                if (yyn == 2727)
                {
                    yyval = nexp_lt_string_create(lpca.v_heap_par, (String) yystack.valueAt(0 - 0));
                    npar_add_lit(lpca, yyval);
                }
                break;
            // The timestamp helper gets the type node at valueAt(1) and the string at valueAt(0).
            // Its result is not registered as a literal here.
            case 2728:
                if (yyn == 2728)
                {
                    yyval = npar_get_timestamp_type_with_string(
                            lpca, (nexp_t) yystack.valueAt(1 - 0), (String) yystack.valueAt(0 - 0));
                }
                break;
            // Bit-string literals are registered like the other literal kinds.
            case 2729:
                if (yyn == 2729)
                {
                    yyval = nexp_lt_bitstring_create(lpca.v_heap_par, (String) yystack.valueAt(0 - 0));
                    npar_add_lit(lpca, yyval);
                }
                break;
            // Interval literals take the string at valueAt(1) and the qualifier at valueAt(0).
            // Rules 2734 and 2736 pass 43 and rule 2735 passes 45, and all three register the
            // literal.
            case 2734:
                if (yyn == 2734)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 43);
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2735:
                if (yyn == 2735)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 45);
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2736:
                if (yyn == 2736)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 43);
                    npar_add_lit(lpca, yyval);
                }
                break;
            // Binary operators share one builder, with the left operand at valueAt(2) and the
            // right at valueAt(0). Only the final code differs, for example 42 in rule 2740 and 37
            // in rule 2742.
            case 2738:
                if (yyn == 2738)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 43);
                }
                break;
            case 2739:
                if (yyn == 2739)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 45);
                }
                break;
            case 2740:
                if (yyn == 2740)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 42);
                }
                break;
            case 2741:
                if (yyn == 2741)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 47);
                }
                break;
            case 2742:
                if (yyn == 2742)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 37);
                }
                break;
            // MOD is built as a two-argument function call rather than an operator node, so later
            // stages see an invocation named MOD.
            case 2743:
                if (yyn == 2743)
                {
                    yyval = nexp_invocation_create_2(lpca.v_heap_par, null, "MOD",
                            (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2744:
                if (yyn == 2744)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 38);
                }
                break;
            case 2745:
                if (yyn == 2745)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 124);
                }
                break;
            case 2746:
                if (yyn == 2746)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 94);
                }
                break;
            // Code 1000 uses the same builder and operand positions as the operators above.
            case 2747:
                if (yyn == 2747)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 1000);
                }
                break;
            // Forwards the operand unchanged.
            case 2748:
                if (yyn == 2748)
                {
                    yyval = yystack.valueAt(0 - 0);
                }
                break;
            // Rule 2749 builds the same negation node as rule 2720. Rule 2750 uses a different
            // creator, nexp_bneg_create.
            case 2749:
                if (yyn == 2749)
                {
                    yyval = nexp_lneg_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2750:
                if (yyn == 2750)
                {
                    yyval = nexp_bneg_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            // Rules 2751 and 2752 use codes 1011 and 1012 with the same builder.
            case 2751:
                if (yyn == 2751)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 1011);
                }
                break;
            case 2752:
                if (yyn == 2752)
                {
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(2 - 0), (nexp_t) yystack.valueAt(0 - 0), 1012);
                }
                break;
            // Date subtraction takes the expressions at valueAt(4) and valueAt(2) and the
            // qualifier at valueAt(0).
            case 2753:
                if (yyn == 2753)
                {
                    yyval = nexp_datesub_exp_create(lpca.v_heap_par,
                            (nexp_t) yystack.valueAt(4 - 0), (nexp_t) yystack.valueAt(2 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2754:
                if (yyn == 2754)
                {
                    // This is subtraction written inside parentheses, so it is marked with exactly
                    // one parenthesis level.
                    yyval = nexp_op_exp_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(3 - 0), (nexp_t) yystack.valueAt(1 - 0), 45);
                    ((nexp_t) yyval).n_parenthesis = 1;
                }
                break;
            // User-defined operators: rule 2755 is binary, rule 2756 passes null as the right
            // operand, and rule 2757 passes null as the left. The operator name list is at
            // valueAt(1) in all three.
            case 2755:
                if (yyn == 2755)
                {
                    yyval = nexp_op_udef_create(lpca.v_heap_par,
                            (nexp_t) toT(yystack.valueAt(2 - 0)), (nexp_t) toT(yystack.valueAt(0 - 0)), (dm_lst_t) toT(yystack.valueAt(1 - 0)));
                }
                break;
            case 2756:
                if (yyn == 2756)
                {
                    yyval = nexp_op_udef_create(lpca.v_heap_par,
                            (nexp_t) toT(yystack.valueAt(2 - 0)), null, (dm_lst_t) toT(yystack.valueAt(1 - 0)));
                }
                break;
            case 2757:
                if (yyn == 2757)
                {
                    yyval = nexp_op_udef_create(lpca.v_heap_par,
                            null, (nexp_t) toT(yystack.valueAt(0 - 0)), (dm_lst_t) toT(yystack.valueAt(1 - 0)));
                }
                break;
            case 2758:
                if (yyn == 2758)
                {
                    // This marks the existing expression by setting bit 0x80 in info_bits. No new
                    // node is created.
                    yyval = yystack.valueAt(0 - 0);
                    ((nexp_t) yyval).info_bits |= 0x80;
                }
                break;
            case 2763:
                if (yyn == 2763)
                {
                    // The select is wrapped only when npar_encapsulate_select_if_necessary decides
                    // to, and the result then becomes a query expression.
                    npar_select_stmt_t select_stmt = npar_encapsulate_select_if_necessary(lpca, (npar_select_stmt_t) yystack.valueAt(0 - 0));
                    yyval = nexp_query_exp_create(lpca.v_heap_par, select_stmt);
                }
                break;
            // Two spellings both become a zero-argument USER invocation.
            case 2764:
                if (yyn == 2764)
                {
                    yyval = nexp_invocation_create_0(lpca.v_heap_par, null, "USER");
                }
                break;
            case 2765:
                if (yyn == 2765)
                {
                    yyval = nexp_invocation_create_0(lpca.v_heap_par, null, "USER");
                }
                break;
            // Same interval construction as rules 2734 to 2736.
            case 2766:
                if (yyn == 2766)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 43);
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2767:
                if (yyn == 2767)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 45);
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2768:
                if (yyn == 2768)
                {
                    yyval = nexp_interval_create(lpca.v_heap_par, (String) yystack.valueAt(1 - 0), (nexp_interval_qualifier_t) yystack.valueAt(0 - 0), 43);
                    npar_add_lit(lpca, yyval);
                }
                break;
            case 2769:
                if (yyn == 2769)
                {
                    nbexp_t b1;
                    nbexp_t b2;
                    nexp_t e1;
                    nexp_t e2;

                    // Both operands must be non-null, or b1.type throws. Operands of type 16
                    // already hold a plain expression and are unwrapped. Any other boolean is
                    // placed in a new type-57 node. That lets IFNULL take boolean conditions as
                    // ordinary arguments.
                    b1 = (nbexp_t) toT(yystack.valueAt(3 - 0));
                    b2 = (nbexp_t) toT(yystack.valueAt(1 - 0));

                    // Boolean operands that are not plain expressions are wrapped in a boolean expression node
                    if (b1.type == nbexp_exp && b2.type == nbexp_exp) {
                        e1 = b1.info.e;
                        e2 = b2.info.e;
                    } else {
                        if (b1.type == nbexp_exp) {
                            e1 = b1.info.e;
                        } else {
                            e1 = nexp_create(lpca.v_heap_par, nexp_bool);
                            e1.info.b = b1;
                        }
                        if (b2.type == nbexp_exp) {
                            e2 = b2.info.e;
                        } else {
                            e2 = nexp_create(lpca.v_heap_par, nexp_bool);
                            e2.info.b = b2;
                        }
                    }

                    // For IFNULL(a, b) with both operands plain expressions, e1 and e2 are just a
                    // and b. If only b were a comparison, only e2 would get a new wrapper node.
                    yyval = nexp_invocation_create_2(lpca.v_heap_par, null, "IFNULL", e1, e2);
                }
                break;
            case 2770:
                if (yyn == 2770)
                {
                    nexp_t e;
                    // The date part code must print as a decimal int. The date part is passed as
                    // the first argument to DATEPART.
                    e = nexp_datepart_create(lpca.v_heap_par, Integer.parseInt(yystack.valueAt(3 - 0).toString()));
                    yyval = nexp_invocation_create_2(lpca.v_heap_par, null, "DATEPART", e,
                            (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            case 2771:
                if (yyn == 2771)
                {
                    nexp_t e;

                    e = nexp_datepart_create(lpca.v_heap_par, Integer.parseInt(yystack.valueAt(5 - 0).toString()));
                    // The function name comes from the token itself, at valueAt(7), so one rule
                    // serves several three-argument date functions.
                    yyval = nexp_invocation_create_3(lpca.v_heap_par, null, (String) yystack.valueAt(7 - 0),
                            e, (nexp_t) yystack.valueAt(3 - 0), (nexp_t) yystack.valueAt(1 - 0), false);
                }
                break;
            // Two spellings of the same REPEATSTR call, with arguments at valueAt(3) and
            // valueAt(1).
            case 2772:
                if (yyn == 2772)
                {
                    yyval = nexp_invocation_create_2(lpca.v_heap_par, null, "REPEATSTR",
                            (nexp_t) yystack.valueAt(3 - 0), (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            case 2773:
                if (yyn == 2773)
                {
                    yyval = nexp_invocation_create_2(lpca.v_heap_par, null, "REPEATSTR",
                            (nexp_t) yystack.valueAt(3 - 0), (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            // OVERLAY with three or four arguments. The trailing true is passed where rule 2771
            // passes false.
            case 2774:
                if (yyn == 2774)
                {
                    yyval = nexp_invocation_create_3(lpca.v_heap_par, null, "OVERLAY",
                            (nexp_t) yystack.valueAt(5 - 0), (nexp_t) yystack.valueAt(3 - 0),
                            (nexp_t) yystack.valueAt(1 - 0), true);
                }
                break;
            case 2775:
                if (yyn == 2775)
                {
                    yyval = nexp_invocation_create_4(lpca.v_heap_par, null, "OVERLAY",
                            (nexp_t) yystack.valueAt(7 - 0), (nexp_t) yystack.valueAt(5 - 0),
                            (nexp_t) yystack.valueAt(3 - 0), (nexp_t) yystack.valueAt(1 - 0), true);
                }
                break;
            // Rules 2777 and 2778 access ROWCOUNT and ROWCOUNT2 on the object at valueAt(1).
            case 2777:
                if (yyn == 2777)
                {
                    yyval = nexp_member_access_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0), "ROWCOUNT");
                }
                break;
            case 2778:
                if (yyn == 2778)
                {
                    yyval = nexp_member_access_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0), "ROWCOUNT2");
                }
                break;
            case 2779:
                if (yyn == 2779)
                {
                    nexp_t e;
                    nbexp_t b;

                    e = nexp_member_access_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0), "ISOPEN");
                    // ISOPEN and FOUND are member accesses. Each is wrapped as a boolean
                    // expression and then in a type-57 node, so it can be used where a value
                    // expression is expected. NOTFOUND (2781) adds the negation between those two
                    // steps.
                    b = nbexp_exp_create(lpca.v_heap_par, e);
                    e = nexp_create(lpca.v_heap_par, nexp_bool);
                    e.info.b = b;

                    yyval = e;
                }
                break;
            case 2780:
                if (yyn == 2780)
                {
                    nexp_t e;
                    nbexp_t b;

                    e = nexp_member_access_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0), "FOUND");
                    b = nbexp_exp_create(lpca.v_heap_par, e);
                    e = nexp_create(lpca.v_heap_par, nexp_bool);
                    e.info.b = b;

                    yyval = e;
                }
                break;
            case 2781:
                if (yyn == 2781)
                {
                    nexp_t e;
                    nbexp_t b;

                    e = nexp_member_access_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0), "FOUND");
                    b = nbexp_exp_create(lpca.v_heap_par, e);
                    // The negation is applied to the boolean built from FOUND, before the value
                    // wrapper, so the wrapper holds the negated form.
                    b = nbexp_neg_create(lpca, lpca.v_heap_par, b);
                    e = nexp_create(lpca.v_heap_par, nexp_bool);
                    e.info.b = b;

                    yyval = e;
                }
                break;
            // The raw object at valueAt(0) goes in as the second argument of a %NEXTVALUE
            // invocation. The function name is fixed.
            case 2783:
                if (yyn == 2783)
                {
                    yyval = nexp_invocation_create_0(
                            lpca.v_heap_par, yystack.valueAt(0 - 0), "%NEXTVALUE");
                }
                break;
            // Rules 2784 to 2787 each pass one operand to a dedicated creator.
            case 2784:
                if (yyn == 2784)
                {
                    yyval = nexp_prior_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2785:
                if (yyn == 2785)
                {
                    yyval = nexp_connect_by_root_create(lpca.v_heap_par, (dm_lst_t) yystack.valueAt(0 - 0));
                }
                break;
            case 2786:
                if (yyn == 2786)
                {
                    yyval = nexp_connect_by_root_create2(lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            case 2787:
                if (yyn == 2787)
                {
                    yyval = nexp_arraylen_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            // CHAR and REVERSE are one-argument invocations of the expression at valueAt(1).
            case 2788:
                if (yyn == 2788)
                {
                    yyval = nexp_invocation_create_1(
                            lpca.v_heap_par, null, "CHAR", (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            case 2789:
                if (yyn == 2789)
                {
                    yyval = nexp_invocation_create_1(
                            lpca.v_heap_par, null, "REVERSE", (nexp_t) yystack.valueAt(1 - 0));
                }
                break;
            // Builds a row-number node with no stacked input.
            case 2790:
                if (yyn == 2790)
                {
                    yyval = nexp_rownum_create(lpca.v_heap_par);
                }
                break;
            // Boolean literals are placed in nexp_bool nodes, the same wrapping used for the
            // cursor attribute results.
            case 2793:
                if (yyn == 2793)
                {
                    nexp_t e = nexp_create(lpca.v_heap_par, nexp_bool);
                    e.info.b = nbexp_lit_create(lpca.v_heap_par, true);
                    yyval = e;
                }
                break;
            case 2794:
                if (yyn == 2794)
                {
                    nexp_t e = nexp_create(lpca.v_heap_par, nexp_bool);
                    e.info.b = nbexp_lit_create(lpca.v_heap_par, false);
                    yyval = e;
                }
                break;
            // Analytic function over the invocation at valueAt(6), with the list at valueAt(3),
            // the order-by at valueAt(2) and the windowing at valueAt(1). The two -1 arguments are
            // the not-stated markers for first/last and ignore/respect.
            case 2795:
                if (yyn == 2795)
                {
                    yyval = nexp_afun_create(lpca.v_heap_par, (nexp_t) yystack.valueAt(6 - 0),
                            (dm_lst_t) yystack.valueAt(3 - 0), (npar_order_by_t) yystack.valueAt(2 - 0),
                            (npar_afun_windowing_t) yystack.valueAt(1 - 0), -1, -1);
                }
                break;
            case 2796:
                if (yyn == 2796)
                {
                    // The ignore/respect nulls code is applied to the invocation node and also
                    // passed to nexp_afun_create.
                    nexp_invocation_set_ignore_nulls((nexp_t) yystack.valueAt(7 - 0),
                            Integer.parseInt(yystack.valueAt(6 - 0).toString()));
                    // For example, a code printing as "1" marks the invocation and also becomes
                    // nexp_afun_create's last argument, while first_last stays -1.
                    yyval = nexp_afun_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(7 - 0), (dm_lst_t) yystack.valueAt(3 - 0),
                            (npar_order_by_t) yystack.valueAt(2 - 0), (npar_afun_windowing_t) yystack.valueAt(1 - 0),
                            -1, Integer.parseInt(yystack.valueAt(6 - 0).toString()));
                }
                break;
            case 2797:
                if (yyn == 2797)
                {
                    int first_last = -1;
                    int ignore_respect = -1;
                    int flag;
                    // One keyword token carries two choices. 975 to 980 give the first/last code
                    // (394 or 441) and the ignore/respect-nulls mode (-1 when not stated, 1 or 2
                    // otherwise). For example, 978 becomes first_last 441 and ignore_respect 1.
                    // Any other flag leaves both at -1.
                    flag = Integer.parseInt(yystack.valueAt(5 - 0).toString());

                    // Split the combined keyword into the first/last keyword and the ignore/respect nulls mode
                    if (flag == 975) {
                        first_last = 394;
                    } else if (flag == 976) {
                        first_last = 441;
                    } else if (flag == 977) {
                        first_last = 394;
                        ignore_respect = 1;
                    } else if (flag == 978) {
                        first_last = 441;
                        ignore_respect = 1;
                    } else if (flag == 979) {
                        first_last = 394;
                        ignore_respect = 2;
                    } else if (flag == 980) {
                        first_last = 441;
                        ignore_respect = 2;
                    }
                    // The invocation is at valueAt(6), one place left of the combined keyword code
                    // at valueAt(5).
                    yyval = nexp_afun_create(
                            lpca.v_heap_par, (nexp_t) yystack.valueAt(6 - 0), (dm_lst_t) yystack.valueAt(3 - 0),
                            (npar_order_by_t) yystack.valueAt(2 - 0), (npar_afun_windowing_t) yystack.valueAt(1 - 0),
                            first_last, ignore_respect);
                }
                break;
            // The invocation is built here from the function node at valueAt(9) and the argument
            // list at valueAt(7), then wrapped like rule 2795.
            case 2798:
                if (yyn == 2798)
                {
                    nexp_t nexp = nexp_invocation_create_arglst(lpca.v_heap_par, (nexp_t) yystack.valueAt(9 - 0),
                            (nexp_argument_lst_t) yystack.valueAt(7 - 0), null);
                    yyval = nexp_afun_create(lpca.v_heap_par, nexp, (dm_lst_t) yystack.valueAt(3 - 0),
                            (npar_order_by_t) yystack.valueAt(2 - 0), (npar_afun_windowing_t) yystack.valueAt(1 - 0),
                            -1, -1);
                }
                break;
            // The time-zone interval takes the operands at valueAt(1) and valueAt(0).
            case 2799:
                if (yyn == 2799)
                {
                    yyval = nexp_tz_interval_create(lpca.v_heap_par,
                            (nexp_t) yystack.valueAt(1 - 0), (nexp_t) yystack.valueAt(0 - 0));
                }
                break;
            // Rules 2800 and 2801 differ only in the final boolean.
            case 2800:
                if (yyn == 2800)
                {
                    yyval = nexp_cursor_create(lpca.v_heap_par, yystack.valueAt(0 - 0), false);
                }
                break;
            case 2801:
                if (yyn == 2801)
                {
                    yyval = nexp_cursor_create(lpca.v_heap_par, yystack.valueAt(0 - 0), true);
                }
                break;
            case 2802:
                if (yyn == 2802)
                {
                    // Unboxing requires a non-null Integer. The flag 0 (absent) and 276 both
                    // select the first operator code; any other value selects the second. 2803 and
                    // 2804 apply the same split to other operator pairs.
                    int all_dis_flag = (Integer) toT(yystack.valueAt(1 - 0));
                    int op;
                    // For example, a flag of 276 gives 1020, and any other non-zero flag gives
                    // 1021.
                    if (all_dis_flag == 0 || all_dis_flag == 276) {
                        op = 1020;
                    } else {
                        op = 1021;
                    }
                    yyval = nexp_op_exp_create(lpca.v_heap_par,
                            (nexp_t) toT(yystack.valueAt(4 - 0)), (nexp_t) toT(yystack.valueAt(0 - 0)), op);
                }
                break;
            // Same split as rule 2802 with codes 1022 and 1023. Rule 2804 uses 1024 and 1025.
            case 2803:
                if (yyn == 2803)
                {
                    int all_dis_flag = (Integer) toT(yystack.valueAt(1 - 0));
                    int op;
                    if (all_dis_flag == 0 || all_dis_flag == 276) {
                        op = 1022;
                    } else {
                        op = 1023;
                    }
                    yyval = nexp_op_exp_create(lpca.v_heap_par,
                            (nexp_t) toT(yystack.valueAt(4 - 0)), (nexp_t) toT(yystack.valueAt(0 - 0)), op);
                }
                break;
            case 2804:
                if (yyn == 2804)
                {
                    int all_dis_flag = (Integer) toT(yystack.valueAt(1 - 0));
                    int op;
                    if (all_dis_flag == 0 || all_dis_flag == 276) {
                        op = 1024;
                    } else {
                        op = 1025;
                    }
                    yyval = nexp_op_exp_create(
                            lpca.v_heap_par, (nexp_t) toT(yystack.valueAt(4 - 0)), (nexp_t) toT(yystack.valueAt(0 - 0)), op);
                }
                break;
            // Rule numbers with no case here also land in this branch, such as 2217, 2221, 2241,
            // and the whole ranges 2334 to 2372 and 2680 to 2707.
            default:
                return super.yyaction(yyn, yystack, yylen, yyval, yyloc);
        }
        // This common tail runs for every handled case. The error returns above skip it, so a
        // failed action neither pops nor pushes the stack.
        yy_symbol_print("-> $$ =", yyr1_[yyn], yyval, yyloc);

        // This removes the rule's right-hand-side entries. Resetting yylen keeps the local count
        // consistent with the pop.
        yystack.pop(yylen);
        yylen = 0;

        /* Shift the result of the reduction.  */
        int yystate = yy_lr_goto_state_(yystack.stateAt(0), yyr1_[yyn]);
        // The goto state comes from the state now exposed on top of the stack and the rule's
        // left-hand symbol yyr1_[yyn]. The result and yyloc are pushed with it for the parent
        // rule.
        yystack.push(yystate, yyval, yyloc);
        // Clearing the current location makes sure a later reduction does not reuse this rule's
        // location.
        lpca_t.setCurrentLoc(null);
        // 4 is the status handed back to the parser driver after a completed reduction. It is the
        // same in every branch that reaches this point.
        return 4;
    }
}
