/*
 * Records which operations are enabled, with one flag per operation plus a CloseBatch value kept
 * as text. The same fields map to JSON through serialize and parseJSON, and to XML through Simple
 * XML annotations. serialize writes every key, false flags included, so its output always has the
 * same key set. parseJSON overwrites only the keys present in the input.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict mapping lets Simple XML skip elements in the input that match no field here.
 */
@Root(strict=false)
public class Operations extends JSONSerializableEntity
{
	
	/**
	 * required=false on every element means an XML document without it leaves the field at its
	 * Java default: false for the flags, null for closeBatch.
	 */
	@Element(name = "Adjust", required = false)
	private boolean adjust;
	@Element(name = "AuthAndCapture", required = false)
	private boolean authAndCapture;
	@Element(name = "Authorize", required = false)
	private boolean authorize;
	@Element(name = "Capture", required = false)
	private boolean capture;
	@Element(name = "CaptureAll", required = false)
	private boolean captureAll;
	@Element(name = "CaptureSelective", required = false)
	private boolean captureSelective;
	
	/**
	 * The only non-boolean member; it stays null until CloseBatch is read from JSON or XML.
	 */
	@Element(name = "CloseBatch", required = false)
	private String closeBatch;
	
	@Element(name = "Disburse", required = false)
	private boolean disburse;
	@Element(name = "ManageAccount", required = false)
	private boolean manageAccount;
	@Element(name = "ManageAccountById", required = false)
	private boolean manageAccountById;
	@Element(name = "QueryAccount", required = false)
	private boolean queryAccount;
	
	@Element(name = "QueryRejected", required = false)
	private boolean queryRejected;
	@Element(name = "ReturnById", required = false)
	private boolean returnById;
	
	@Element(name = "ReturnUnlinked", required = false)
	private boolean returnUnlinked;
	@Element(name = "Undo", required = false)
	private boolean undo;
	@Element(name = "Verify", required = false)
	private boolean verify;

	public Operations()
	{
		
	}

	public String serialize()
	{
		String result = "";
		try
		{
			MJSONObject jObject = new MJSONObject();

			// Flags are written even when false, so a default-constructed Operations serializes
			// all fifteen flags as false.
			jObject.put("Adjust",adjust);
			jObject.put("AuthAndCapture",authAndCapture);
			jObject.put("Authorize",authorize);
			jObject.put("Capture",capture);
			jObject.put("CaptureAll",captureAll);
			jObject.put("CaptureSelective",captureSelective);

			// closeBatch is passed on even when it is null, so how a null value appears in the
			// output depends on MJSONObject.put.
			jObject.put("CloseBatch",closeBatch);

			jObject.put("Disburse",disburse);
			jObject.put("ManageAccount",manageAccount);
			jObject.put("ManageAccountById",manageAccountById);
			jObject.put("QueryAccount",queryAccount);

			jObject.put("QueryRejected",queryRejected);
			jObject.put("ReturnById",returnById);

			jObject.put("ReturnUnlinked",returnUnlinked);
			jObject.put("Undo",undo);
			jObject.put("Verify",verify);

			result =  jObject.toString();
		}
		catch (JSONException e)
		{

		}

		return result;
	}

	public JSONSerializableEntity parseJSON(MJSONObject jObject)
	{
		try
		{
			// Every flag is read with getBoolean, so a value it cannot convert raises
			// JSONException and ends the parse.
			if (jObject.has("Adjust"))
				adjust = jObject.getBoolean("Adjust");

			if (jObject.has("AuthAndCapture"))
				authAndCapture = jObject.getBoolean("AuthAndCapture");

			if (jObject.has("Authorize"))
				authorize = jObject.getBoolean("Authorize");

			if (jObject.has("Capture"))
				capture = jObject.getBoolean("Capture");

			if (jObject.has("CaptureAll"))
				captureAll = jObject.getBoolean("CaptureAll");

			if (jObject.has("CaptureSelective"))
				captureSelective = jObject.getBoolean("CaptureSelective");

			// CloseBatch is read as a string, not a bool
			if (jObject.has("CloseBatch"))
				closeBatch = jObject.getString("CloseBatch");

			if (jObject.has("Disburse"))
				disburse = jObject.getBoolean("Disburse");

			if (jObject.has("ManageAccount"))
				manageAccount = jObject.getBoolean("ManageAccount");

			if (jObject.has("ManageAccountById"))
				manageAccountById = jObject.getBoolean("ManageAccountById");

			if (jObject.has("QueryAccount"))
				queryAccount = jObject.getBoolean("QueryAccount");

			if (jObject.has("QueryRejected"))
				queryRejected = jObject.getBoolean("QueryRejected");

			if (jObject.has("ReturnById"))
				returnById = jObject.getBoolean("ReturnById");

			if (jObject.has("ReturnUnlinked"))
				returnUnlinked = jObject.getBoolean("ReturnUnlinked");

			if (jObject.has("Undo"))
				undo = jObject.getBoolean("Undo");

			if (jObject.has("Verify"))
				verify = jObject.getBoolean("Verify");

		}
		catch (JSONException e)
		{
			// Keys are read top to bottom, so flags read before the failing key keep their new
			// values even though null is returned.
			return null;
		}

		return this;
	}
}
