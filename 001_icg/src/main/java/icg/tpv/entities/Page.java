package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: its elements, its number and how many pages there are.
 */
public class Page<T> {

	public List<T> elements = new ArrayList<T>();
	public int numPage;
	public int totalPages;
}
