package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// Page of a transaction query: page number (from 0) and page size.
public class PagingParameters {
	public int page;
	public int pageSize;

	public String serialize() {
		return "{\"page\":\"" + page + "\",\"pageSize\":\"" + pageSize + "\"}";
	}
}
