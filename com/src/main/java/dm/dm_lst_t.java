/*
 * List head over dm_lst_node_t nodes: addFirst and addLast wrap data and flag in a new node and
 * pass it, with this head, to OMG.DM_LIST_ADD_FIRST or DM_LIST_ADD_LAST.
 */
package dm;

/**
 * 释义：基础头
 */
public class dm_lst_t extends DM_LIST_BASE_NODE_T<dm_lst_node_t>{
	protected Object parentObj;
	
	public dm_lst_t(){
		
	}
	
	public dm_lst_t(Object parentObj){
		this.parentObj = parentObj;
	}
	
	public void addFirst(Object data,Object flag){
		dm_lst_node_t node = new dm_lst_node_t();
		node.data = data;
		node.flag = flag;
		OMG.DM_LIST_ADD_FIRST(this, node);
	}
	
	public void addLast(Object data,Object flag){
		dm_lst_node_t node = new dm_lst_node_t();
		node.data = data;
		node.flag = flag;
		OMG.DM_LIST_ADD_LAST(this, node);
	}

	public Object getParentObj() {
		return parentObj;
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}
	
	@Override
	public String toString(){
		// Walks from start and stops after end, so data a, b, c yields a.b.c, and a null start
		// yields the empty string.
		dm_lst_node_t node = this.start;
		String lastStr = "";
		int i = 0;
		while(node != null){
			lastStr = (i==0?lastStr+node.data:lastStr+"."+node.data);
			if(node != this.end){
				node = node.next;
				i++;
			}else{
				break;
			}
		}
		return lastStr;
	}
}
