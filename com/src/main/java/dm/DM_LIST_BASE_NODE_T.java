/*
 * Presents an intrusive doubly linked list as a java.util.List: the elements are themselves
 * DM_LIST_NODE_T nodes, and their prev/next links are reached by casting. start, end and count
 * hold the head, tail and size. Traversal, appending and unlinking go through OMG's DM_LIST_*
 * calls, while inserts at an index relink nodes here. Index operations walk from the first node,
 * so they cost time linear in the index. Elements that are not DM_LIST_NODE_T instances fail the
 * casts.
 */
package dm;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;

public class DM_LIST_BASE_NODE_T<T> extends AbstractList<T>{

	public int count;
	public T start;
	public T end;
	
	public void pts_exception(int errcode)
	{
	    	// Wraps an SQLException carrying the code as vendor code and an empty SQLState, and
	    	// throws it unchecked.
	    	SQLException ex = new SQLException("toString error:" + errcode, "", errcode);
	    	throw new RuntimeException(ex);
	}
	
	public T get(int index) {
		// Returns null, rather than throwing, when the walk ends before reaching index.
		int i = 0;
		DM_LIST_NODE_T<T> temp = OMG.DM_LIST_GET_FIRST(this);
		while(temp != null){
			if(i == index){
				return (T)temp;
			}
			temp = OMG.DM_LIST_GET_NEXT(temp);
			i++;
		}
		return null;
	}
	
	public boolean add(T e) {
		OMG.DM_LIST_ADD_LAST(this, (DM_LIST_NODE_T) e);
		return true;
	}

        public void add(int index,T element){
		if(index > count || index < 0){
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
		}
		// Inserting at count is an append; any other index links the new node before the node
		// currently at that index, so add(1, x) on [a, b] gives [a, x, b].
		if(count == 0 || index == count){ 
			OMG.DM_LIST_ADD_LAST(this,(DM_LIST_NODE_T<T>) element);
			return;
		}
		int i = 0;
		DM_LIST_NODE_T<T> temp = OMG.DM_LIST_GET_FIRST(this);
		while(temp != null){
			if(i == index){ 
				count++ ;
				((DM_LIST_NODE_T)element).prev = temp.prev;
				((DM_LIST_NODE_T)element).next = temp;
				
				if(temp.prev != null){
					((DM_LIST_NODE_T)temp.prev).next = element;
				}else{ 
					// Inserting at index 0 makes the new node the head.
					start = element;
				}
				temp.prev = element ;
				break;
			}
			temp = OMG.DM_LIST_GET_NEXT(temp);
			i++;
		}
		return ;
			
		
	}
	public boolean addAll(Collection<? extends T> c){
		
		int i = 0;
		int len = c.size();
		Iterator<? extends T> it = c.iterator();
		while(it.hasNext()){
			
			count++;
			T temp = it.next();
			// The first element is hooked after the current tail, and the last becomes the new
			// tail; count rises by the collection size.
			if(i == 0){
				((DM_LIST_NODE_T)temp).prev = end;
				
				if(end != null)
					((DM_LIST_NODE_T)end).next = temp;
				if(start == null)
					start = temp;
			}
			if(i == len -1){
				((DM_LIST_NODE_T)temp).next = null;
				end = temp;
				
			}
			i++;
		}
		return true;
	}
	public boolean addAll(int index, Collection<? extends T> c){
		if(index > count || index < 0){
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
		}
		if(count == 0 || index ==count){
			addAll(c);
			return true;
		}
		DM_LIST_NODE_T<T> temp = OMG.DM_LIST_GET_FIRST(this);
		int i = 0;
		while(temp != null){
			if(i == index){
				int addIndex = 0;
				int len = c.size();
				Iterator<? extends T> it = c.iterator();
				while(it.hasNext()){
					count++;
					T element = it.next();
					// The first new element takes over the prev link of the node at index, and the
					// last new element points back to that node.
					if(addIndex == 0){
						((DM_LIST_NODE_T)element).prev = temp.prev;
						if(temp.prev != null)
							((DM_LIST_NODE_T)temp.prev).next = element;
						else{
							start = element;
						}
					}
					if(addIndex == len -1){
						((DM_LIST_NODE_T)element).next = temp;
						temp.prev = element;
					}
					addIndex++;
				}
				return true;
			}
			temp = OMG.DM_LIST_GET_NEXT(temp);
			i++;
		}
		return true;
	}
        public T remove(int index){
		if(index > count || index < 0){
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
		}
		DM_LIST_NODE_T<T> temp = OMG.DM_LIST_GET_FIRST(this);
		int i = 0;
        DM_LIST_NODE_T<T> oldNode = null;
		while(temp != null){
			if(i == index){
                oldNode = temp;
				OMG.DM_LIST_REMOVE(this, temp);
				break ;
			}
			temp =  OMG.DM_LIST_GET_NEXT(temp);
			i++;
		}
        return (T)oldNode;
	}
	public boolean remove(Object o){
		if(o == null){ 
			return false;
		}
		DM_LIST_NODE_T<T> temp = OMG.DM_LIST_GET_FIRST(this);
		boolean exist = false;
		while(temp != null){
			// Matches by identity, not equals(), so only this exact node is unlinked.
			if(o == temp)
			{
				exist = true;
				break ;
			}
			temp = OMG.DM_LIST_GET_NEXT(temp);
		}
		if(!exist)
			return false;
		OMG.DM_LIST_REMOVE(this, (DM_LIST_NODE_T<T>) o);
		return true;
	}
	public int size() {
		
	    // Reports the count field instead of walking the nodes, so every mutation must keep count
	    // in step.
	    return count;  
	}


}
