/*
 * Renders a document from a DocumentDataProvider into a white ARGB bitmap by running a fixed chain
 * of part renderers, each of which draws at a vertical offset and returns the offset just below
 * what it drew. The final height is not known in advance. setData therefore first hands the data
 * to every part, then runs the chain on a scratch canvas of the target width only to collect the
 * final offset, and then allocates the real bitmap at that height. generateDocument relies on this
 * order: setData, then whitening, then drawDocument. The email variant renders at the default
 * width and compresses the result to JPEG.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import java.io.ByteArrayOutputStream;

public class DocumentGenerator
{
    /**
     * Replaced by a new bitmap and canvas on every generation; the canvas always draws into the
     * current documentBitmap.
     */
    private Bitmap documentBitmap;
	private Canvas canvas;
    private DocumentDataProvider dataProvider;
    
	/**
	 * Both start at 1 so the constructor can allocate a minimal 1×1 bitmap, since
	 * Bitmap.createBitmap rejects zero sizes; between calls DOCUMENT_HEIGHT keeps the previous
	 * document's height.
	 */
	private int DOCUMENT_WIDTH = 1;
    private int DOCUMENT_HEIGHT = 1;
    
    private DocumentGeneratorShopHeader shopHeader;
    private DocumentGeneratorFreeLines freeTopLines;
    private DocumentGeneratorDocHeader docHeader;
    private DocumentGeneratorVoucher docVoucher;
	private DocumentGeneratorCustomer customer;
    private DocumentGeneratorLoyalty loyalty;
    private DocumentGeneratorProvider provider;
    private DocumentGeneratorDocLines docLines;
    private DocumentGeneratorSubTotal subtotal;
    private DocumentGeneratorQR portalRestQR;
    private DocumentGeneratorFreeLines freeBottomLines;
    private DocumentGeneratorServiceNumber serviceNumber;
	private DocumentGeneratorGatewayLines receipLines;
	private DocumentGeneratorBlockToPrint blockToPrint;
    
	/**
	 * Only allocates the placeholder canvas and one renderer per section; nothing can be drawn
	 * until setData has supplied a provider.
	 */
	public DocumentGenerator() {
        initDrawingArea();	

		shopHeader = new DocumentGeneratorShopHeader();
		freeTopLines = new DocumentGeneratorFreeLines();
		docHeader = new DocumentGeneratorDocHeader();
		docVoucher = new DocumentGeneratorVoucher();
		customer = new DocumentGeneratorCustomer();
		loyalty = new DocumentGeneratorLoyalty();
		provider = new DocumentGeneratorProvider();
		docLines = new DocumentGeneratorDocLines();
		subtotal = new DocumentGeneratorSubTotal();
		portalRestQR = new DocumentGeneratorQR();
		freeBottomLines = new DocumentGeneratorFreeLines();
		serviceNumber = new DocumentGeneratorServiceNumber();
		receipLines = new DocumentGeneratorGatewayLines();
		blockToPrint = new DocumentGeneratorBlockToPrint();
    }
    
	/**
	 * A width of 0 or less falls back to WIDTH_PORT_80MM (512 dots); the returned bitmap is
	 * exactly that wide and as tall as the measured content.
	 */
	public Bitmap generateDocument(DocumentDataProvider dataProvider, int horizontalDots) {
        setData(dataProvider, horizontalDots <= 0 ? DocumentGeneratorBase.WIDTH_PORT_80MM : horizontalDots);
        // Paints the freshly allocated final bitmap white, so the document background is white
        // instead of the bitmap's initial transparent pixels.
        cleanBitmap();
        drawDocument();       
        return documentBitmap;
    }

	/**
	 * Always renders at the default 512-dot width and returns the whole image as JPEG bytes at
	 * quality 50.
	 */
	public byte []generateDocument4Email(DocumentDataProvider dataProvider) {
		int WIDTH_DOTS = DocumentGeneratorBase.WIDTH_PORT_80MM;
        Bitmap documentBitmap = generateDocument(dataProvider, WIDTH_DOTS);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		documentBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		return baos.toByteArray();
	}
    
    private void cleanBitmap() {
    	canvas.drawColor(Color.WHITE); 
    }
    
    /**
     * Runs in three steps: pass the provider to every part, measure the height at the requested
     * width, and reallocate the bitmap at that height.
     */
    private void setData(DocumentDataProvider dataProvider, int horizontalDots) {
    	int documentWidth = horizontalDots <= 0 ? DocumentGeneratorBase.WIDTH_PORT_80MM : horizontalDots;

        // This whitens the canvas still backing the bitmap returned by the previous call, so a
        // caller must be finished with that bitmap before generating again.
        cleanBitmap();

		this.dataProvider = dataProvider;
		shopHeader.setData(dataProvider);
		freeTopLines.setData(dataProvider, dataProvider.getReceiptDesignFreeHeaderLines());
		docHeader.setData(dataProvider);
		docVoucher.setData(dataProvider);
		customer.setData(dataProvider);
		loyalty.setData(dataProvider);
		provider.setData(dataProvider);
		docLines.setData(dataProvider);
		subtotal.setData(dataProvider);
		portalRestQR.setData(dataProvider);
		freeBottomLines.setData(dataProvider, dataProvider.getReceiptDesignFreeBottomLines());
		serviceNumber.setData(dataProvider);
		receipLines.setData(dataProvider);
        blockToPrint.setData(dataProvider);
        
		// The width is set before the measuring canvas is built because drawMultilineTextLine
		// wraps at canvas.getWidth(), so the measured height must use the final width; the scratch
		// height is just the old DOCUMENT_HEIGHT, and only the returned offsets are used.
		DOCUMENT_WIDTH = documentWidth;
		documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Config.ARGB_8888);
		canvas = new Canvas(documentBitmap); 

        DOCUMENT_HEIGHT = computeDocumentHeight();
        // Allocates the real bitmap at DOCUMENT_WIDTH × DOCUMENT_HEIGHT, discarding the scratch
        // drawing.
        initDrawingArea();
    }
 
    /**
     * Threads the offset through the parts top to bottom, so each section starts where the
     * previous one ended.
     */
    private void drawDocument() {
        int offset = shopHeader.draw(canvas, 0);
        offset = freeTopLines.draw(canvas, offset);
        offset = docHeader.draw(canvas, offset);
		
		//the voucher is extracted => show a reduced document
		if (dataProvider.isDocVoucherExtracted()) {
			// When the voucher is extracted, only the voucher and the print block follow the
			// header.
			offset = docVoucher.draw(canvas, offset);
			blockToPrint.draw(canvas, offset);
		} else {
			offset = customer.draw(canvas, offset);
			offset = loyalty.draw(canvas, offset);
			offset = provider.draw(canvas, offset);
			offset = docLines.draw(canvas, offset);
			offset = subtotal.draw(canvas, offset);
			offset = portalRestQR.draw(canvas, offset);
			offset = blockToPrint.draw(canvas, offset);
			offset = freeBottomLines.draw(canvas, offset);
			offset = serviceNumber.draw(canvas, offset);
			// The last part's returned offset is not needed because nothing is drawn below it.
			receipLines.draw(canvas, offset);
		}
    }
    
    private void initDrawingArea() {
        documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Config.ARGB_8888);
        canvas = new Canvas(documentBitmap);   		
    }
    
    /**
     * Draws the same parts as drawDocument, in both the voucher and the full branch, purely to sum
     * their heights, then adds getScaled(30) as bottom padding.
     */
    private int computeDocumentHeight() {
        int height = shopHeader.draw(canvas, 0);
        height = freeTopLines.draw(canvas, height);
        height = docHeader.draw(canvas, height);

		//the voucher is extracted => show a reduced document
		if (dataProvider.isDocVoucherExtracted()) {
			height = docVoucher.draw(canvas, height);
			height = blockToPrint.draw(canvas, height);
		} else {
			height = customer.draw(canvas, height);
			height = loyalty.draw(canvas, height);
			height = provider.draw(canvas, height);
			height = docLines.draw(canvas, height);
			height = subtotal.draw(canvas, height);
			height = portalRestQR.draw(canvas, height);
			height = freeBottomLines.draw(canvas, height);
			height = receipLines.draw(canvas, height);
			height = serviceNumber.draw(canvas, height);
			height = blockToPrint.draw(canvas, height);
		}
        return height + DocumentGeneratorHelper.getScaled(30);
    }

    
}
