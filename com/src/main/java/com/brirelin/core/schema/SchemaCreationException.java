/*
 * Unchecked error raised while building a schema; when it wraps another exception, its message is
 * the wrapped exception's message.
 */
package com.brirelin.core.schema;

public class SchemaCreationException extends RuntimeException {
	
	private Throwable _occuredException;

	public SchemaCreationException(Exception exception){
		super();
		
		_occuredException = exception;
	}
	
	public SchemaCreationException(String message){
		super(message);
	}

	@Override
	public String getMessage() {
		if(_occuredException != null){
			return _occuredException.getMessage();
		} else {
			return super.getMessage();
		}
	}
}
