package org.briritia.domometer.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Orders items so each comes after everything it depends on: addDependency(a, b) places b before
 * a.
 */
public final class TopologicalSorter<T> 
{
	private int size;
	/**
	 * Нумерованный список ребер
	 */
	private LinkedList<Integer> []edges;
	private List<T> items;

	/**
	 * Конструктор 
	 */
	@SuppressWarnings("unchecked")
	public TopologicalSorter(List<T> list) {
		size = list.size();
		// The items are copied, so later changes to the caller's list do not affect sorting.
		items = new ArrayList<T>();
		edges = new LinkedList[size];
		for (int i = 0; i < size; i++) {
			edges[i] = new LinkedList<Integer>();
			items.add(list.get(i));
		}
	}

	// Depth-first visit, the vertex is pushed after all its dependencies
	private void visit(int vertexNum, boolean[] visited, Stack stack) {
		// Marking before recursing stops cycles from looping; a cycle raises no error and each
		// item is still output once.
		visited[vertexNum] = true;
		for (Integer w : edges[vertexNum]) {
			if (!visited[w]) {			
				visit(w, visited, stack);
			}
		}
		stack.push(new Integer(vertexNum));
	}

	/**
	 * Топологическая сортировка списка
	 */
	@SuppressWarnings("unchecked")
	public List<T> sort() {
		Stack stack = new Stack();
		boolean[] visited = new boolean[size];
		for ( int i = 0; i < size; i++) {
			visited[i] = false;
		}
		for ( int i = 0; i < size; i++) {
			if ( !visited[i] ) {
				visit( i, visited, stack );
			}
		}
		List<T> orderedList = new ArrayList<T>();
		while ( !stack.empty() ) {
			Integer val = (Integer)stack.pop();
			orderedList.add(items.get(val));
		}
		// Popping gives reverse postorder; reversing it puts dependencies first.
		Collections.reverse(orderedList);
		return orderedList;
	}

	/**
	 * Adds dependence on two objects of the list<T>
	 * 
	 * @param fromObj adds dependence from this object
	 * @param toObj adds dependence to this object
	 */
	public void addDependency(T fromObj, T toObj) {		
		// Both objects must be in the list, or indexOf gives -1 and the array access throws; with
		// duplicates the first occurrence is used.
		int fromIndex = items.indexOf(fromObj);
		int toIndex = items.indexOf(toObj);
		edges[fromIndex].add(toIndex);
	}
}
