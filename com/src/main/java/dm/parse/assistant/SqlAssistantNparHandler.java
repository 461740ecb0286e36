/*
 * Registers itself as the given parser's assistant action, then gathers the distinct parser state
 * numbers passed to collect_next_yystate. It exposes them alongside the parser's stack and lpca
 * context.
 */
package dm.parse.assistant;

import dm.lpca.lpca_t;
import dm.parse.YYStack;
import dm.parse.npar;

import java.util.ArrayList;
import java.util.List;

public class SqlAssistantNparHandler {
  private List<Integer> next_yystate_list = new ArrayList<Integer>();

  private npar nparObj;

  public SqlAssistantNparHandler(npar parser) {
    this.nparObj = parser;
    parser.setAqlAssistantAction(this);
  }

  public void collect_next_yystate(int yystate) {
    // Skips states already seen, so the list has no duplicates and keeps first-seen order.
    if (!this.next_yystate_list.contains(yystate)) {
      this.next_yystate_list.add(yystate);
    }
  }

  public YYStack getYystack() {
    return this.nparObj.getYystack();
  }

  public List<Integer> getNext_yystate_list() {
    return this.next_yystate_list;
  }

  public lpca_t getLpca() {
    return this.nparObj.getLpca();
  }
}
