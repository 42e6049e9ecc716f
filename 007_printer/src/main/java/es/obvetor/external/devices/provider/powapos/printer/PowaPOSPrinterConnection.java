package es.obvetor.external.devices.provider.powapos.printer;

import android.graphics.Bitmap;

import com.mpowa.android.sdk.powapos.PowaPOS;

import icg.devices.connections.IConnection;
import icg.devices.connections.Impossible2ConnectException;

import java.io.ByteArrayOutputStream;

public class PowaPOSPrinterConnection implements IConnection {

	private PowaPOS powaPOS;
	
	/* Buffer de salida de datos */
	private ByteArrayOutputStream baos;
	
	/** Los datos se envían a la impresora en bloques: cuando el buffer
	 * alcanza este tamaño (10K) se envía su contenido. */
	private  final int PACKAGE_LENGTH = (1024*10);
	
	public PowaPOSPrinterConnection(PowaPOS powaPOS) {
		this.powaPOS = powaPOS;
		baos = new ByteArrayOutputStream();
	}
	
	@Override
	public boolean hasPermission() {
		return false;
	}

	@Override
	public void initializeInputStream() {
		//not needed

	}

	@Override
	public byte recieveStatusResponse() throws Impossible2ConnectException {
		//not needed
		return 0;
	}

	@Override
	public byte[] recieveByteSequence() throws Impossible2ConnectException {
		//not needed
		return new byte[0];
	}

	@Override
	public byte[] recieveByteSequence(byte endByte) throws Impossible2ConnectException {
		//not needed
		return new byte[0];
	}

	@Override
	public void sendByteSequence(byte[] seq) throws Impossible2ConnectException {
		if(seq != null && seq.length > 0) {
			// almacenar datos
			baos.write(seq, 0, seq.length);
		}
		
		// Enviar cuando haya suficiente información
		if (baos.size() >= PACKAGE_LENGTH) {
			powaPOS.printData(baos.toByteArray());
			baos.reset();
		}
	}

	@Override
	public void open() throws Impossible2ConnectException {
		if(powaPOS != null) 
		{
			if(baos.size() > 0) {
				// enviar datos restantes de cola
				powaPOS.printData(baos.toByteArray());
				baos.reset();
			}
		}
		
		// Limpia contenido del buffer interno
		baos.reset();
	}

	@Override
	public void close() throws Impossible2ConnectException {
		if(powaPOS != null) 
		{
			if(baos.size() > 0) {
				// enviar datos restantes de cola
				powaPOS.printData(baos.toByteArray());
				baos.reset();
			}
			powaPOS.printData(new byte[]{}); //sends an empty block
		}
		powaPOS = null;
	}
	
	public void printImage(Bitmap image) throws Impossible2ConnectException {
		try
		{
			if(baos.size() > 0) {
				// enviar antes los datos en cola, que preceden a la imagen
				powaPOS.printData(baos.toByteArray());
				baos.reset();
			}
			powaPOS.printImage(image);
		}
		catch(Exception ex)
		{
			throw new Impossible2ConnectException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
		}
	}

}
