/*
 * List node that holds a data value, a flag and an optional owner object, with link fields
 * inherited from its base; toString shows the data, or the inherited text when data is null.
 */
package dm;

/**
 * 释义：数据+上下游通道
 */
public class dm_lst_node_t extends DM_LIST_NODE_T<dm_lst_node_t>{
	public Object data;
	public Object flag;
	protected Object parentObj;
	
	public dm_lst_node_t(){
		
	}
	
	public dm_lst_node_t(Object parentObj){
		this.parentObj = parentObj;
	}

	public Object getParentObj() {
		return parentObj;
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}

	@Override
	public String toString(){
		return this.data==null?super.toString():this.data.toString();
	}
}
