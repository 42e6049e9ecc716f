/*
 * A checked exception that can carry a separate stack-trace array, given only through the
 * two-argument constructor, and render that array as text.
 */
package icg.common.exceptions;

import java.io.Serializable;

public class EICGException extends Exception implements Serializable{

	private static final long serialVersionUID = -5721286553454475180L;

	private StackTraceElement[] stack;

	public EICGException(){
		super();
	}

	public EICGException(String mensaje){
		super(mensaje);
	}
	
	public EICGException(String message, StackTraceElement[] stackTrace){
		super(message);
		stack = stackTrace;
	}

    /**
     * Each element is followed by a newline; the result is an empty string when no array was
     * given.
     */
    public String getStackAsString(){
    	String s = "";    	
    	
    	if(stack != null){
	    	for(StackTraceElement e: stack){
	    		s = s + e.toString(); 
	    		s = s + "\n";
	    	}

    	}
    	
    	return s;
    }
	
}
