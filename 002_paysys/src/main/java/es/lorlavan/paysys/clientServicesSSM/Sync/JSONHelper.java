/*
 * Converts the sync service's request DTOs into JSON strings, parses its JSON responses back into
 * DTOs, and fetches product images over a shared HTTP client. Every converter catches
 * JSONException, logs it and returns null, so callers must treat null as failure. The product
 * query parser calls downloadImageFromUrl for each parsed product. That method lazily builds the
 * static httpClient through createHttpClient, posts to the product's image URL with the session
 * cookie, and stores the image as Base64 JPEG text through encodeTobase64. That Base64 text is
 * what gestionProductoToJSon sends back as img64.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.MySSLSocketFactoryCertValidate;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * creación objetos DTO desde json y viceversa
 */
public class JSONHelper {

	/**
	 * One client for the whole process, built once by createHttpClient and reused, so its pool and
	 * timeouts apply to every image request.
	 */
	private static DefaultHttpClient httpClient  = null;  
	/**
	 * Connection timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds to establish the
	 * connection.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;  
	/**
	 * Socket read timeout in milliseconds, 40000, i.e. the longest wait for incoming data once
	 * connected.
	 */
	private static final int SO_TIMEOUT = 40 * 1000;
	
	
	/**
	 * Genera el json desde el objeto ConsultaCategoriaDTO
	 */
	public static String consultaCategoriaToJSon(ConsultaCategoriaDTO dto) {
		// Starts as null so that any JSONException leaves null as the return value, and callers
		// must check for it before sending.
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// If a getter returns an object that is null, put removes the key instead of writing a
			// JSON null, so the field is simply absent from the output.
			jsonObj.put("codIdioma", dto.getCodIdioma());
			jsonObj.put("fuc", dto.getFuc());
			jsonObj.put("catPadre", dto.getCatPadre()); 
			jsonObj.put("idCategoria", dto.getIdCategoria());
					
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			// Under org.json, put rejects only a null key or a non-finite number such as NaN or
			// infinity, so this catch covers those cases; the error is logged and null is
			// returned.
			Log.e("error json consultaCategoriaToJSon", "no se ha podido generar json");
			retorno = null;
		}
		return retorno;
	}

	/**
	 * Genera el json desde el objeto ConsultaIvaDTO
	 */
	public static String consultaIvaToJSon(RedCLSConsultaIvaDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// Only the country code is sent; the matching response is parsed by
			// respuestaConsultaIvaFromJSon.
			jsonObj.put("codPais", dto.getCodPais());
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			Log.e("consultaIvaToJSon", "error generando json");
			retorno = null;
		}
		return retorno;
	}

	/**
	 * Genera el json desde el objeto ConsultaProductosDTO
	 */
	public static String consultaProductoToJSon(ConsultaProductosDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// Same keys as consultaCategoriaToJSon except that catPadre is replaced by idProducto,
			// and the key spelling must stay exactly as written.
			jsonObj.put("fuc", dto.getFuc());
			jsonObj.put("idProducto", dto.getIdProducto());
			jsonObj.put("idCategoria", dto.getIdCategoria());
			jsonObj.put("codIdioma", dto.getCodIdioma());
			
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			Log.e("error json productos", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}

	/**
	 * Genera el json desde el objeto ConsultaUnidadesMedidasDTO
	 */
	public static String consultaUnidadesMedidaToJSon(RedCLSConsultaUnidadesMedidasDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// The key is idioma here, while the other requests use codIdioma, so keep each
			// spelling as written.
			jsonObj.put("idioma", dto.getIdioma());
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			Log.e("consultaUnidadesMedidaToJSon", "error generando json");
			retorno = null;
		}

		return retorno;
	}
	
	public static void createHttpClient(){
		// Only the first call builds the client; later calls find it non-null and return at once.
		if(httpClient == null){
			SchemeRegistry registry = new SchemeRegistry();
			
			try {
				// A keystore must be loaded before use; loading with a null stream initializes it
				// with no entries, and it is then handed to MySSLSocketFactoryCertValidate.
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			    trustStore.load(null, null);
	
			    SSLSocketFactory sf = new MySSLSocketFactoryCertValidate(trustStore);
			    // Strict verification requires a host name in the server certificate to match the
			    // requested host, with wildcards covering only one label.
			    sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	
		        // Both schemes are registered only after the SSL setup above succeeds, because
		        // they sit in the same try block; on any caught exception neither is registered,
		        // but the client below is still built.
		        registry.register(new Scheme("http", PlainSocketFactory .getSocketFactory(), 80));
		        registry.register(new Scheme("https", sf, 443));
			} catch (KeyStoreException e) {
				// Each failure is only logged with an empty tag and none is rethrown, so
				// createHttpClient gives callers no signal that setup failed.
				Log.e("", e.getLocalizedMessage(), e);
			} catch (KeyManagementException e) {
				Log.e("", e.getLocalizedMessage(), e);
			} catch (NoSuchAlgorithmException e) {
				Log.e("", e.getLocalizedMessage(), e);
			} catch (UnrecoverableKeyException e) {
				Log.e("", e.getLocalizedMessage(), e);
			} catch (CertificateException e) {
				Log.e("", e.getLocalizedMessage(), e);
			} catch (IOException e) {
				Log.e("", e.getLocalizedMessage(), e);
			}

	        HttpParams params = new BasicHttpParams();
		        // The pool allows 50 connections in total and 50 per route, so a single image host
		        // can use the whole pool.
		        params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 50);
	        	params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(50));
	        	// Disables the Expect: 100-continue handshake, so request bodies are sent without
	        	// first waiting for the server's interim reply.
	        	params.setParameter("http.protocol.expect-continue", false);
	        	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        	HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
	        	HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		    // A thread-safe manager lets the one static client serve downloads from several
		    // threads, drawing connections from the shared pool.
		    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);
		    
		    // Assigned last, after the parameters and connection manager exist, so other methods
		    // only ever see the finished client.
		    httpClient = new DefaultHttpClient(cm, params);
		}
	}
    
	public static void downloadImageFromUrl(DataProducto p, String jsession) 
    {
		// Makes sure the shared client exists before execute; the first image download pays the
		// setup cost.
		createHttpClient();
		
		Bitmap b = null;
		
		HttpPost requeryImg = null;
		
		try 
		{
			// A POST, not a GET, is sent to the image URL; a malformed URL makes the HttpPost
			// constructor throw IllegalArgumentException, which the outer catch handles.
			requeryImg = new HttpPost(p.getUrlImagen());
			// jsession is used verbatim as the whole Cookie header value, so it must already be a
			// complete header value.
			requeryImg.setHeader("Cookie", jsession);
			HttpResponse response = httpClient.execute(requeryImg);
			
			try{
				// If the body is not a decodable image, decodeStream returns null and
				// encodeTobase64 then throws on it; the generic catch logs that, and img64 stays
				// unset.
				b = BitmapFactory.decodeStream(response.getEntity().getContent());
				p.setImg64(encodeTobase64(b));
			} 
			catch (Exception e) 
			{
				Log.e("error  downloadImageFromUrl", "no se ha podido descargar el bitmap de la imagen");
			}
			finally
			{
				// Consuming the entity releases the connection back to the pool so later downloads
				// can reuse it; it runs whether or not decoding succeeded.
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
			}
		} 
		catch (IOException e) 
		{
			// Network failures, including timeouts, are logged and swallowed, so one missing image
			// does not stop the caller from parsing the remaining products.
			Log.e("error  downloadImageFromUrl", "no se ha podido descargar la imagen");
		}
		catch (IllegalArgumentException e)
		{
			Log.e("error  downloadImageFromUrl", "no se ha podido descargar la imagen");
		} 
    }
	
	public static String encodeTobase64(Bitmap image)
	{
	    Bitmap immagex=image;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // JPEG has no alpha channel, so any transparency in the downloaded image is lost; quality
	    // 100 keeps the least compression loss.
	    immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    byte[] b = baos.toByteArray();
	    // Base64.DEFAULT inserts a line break every 76 characters; this string is what
	    // gestionProductoToJSon later sends as img64.
	    String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

	    return imageEncoded;
	}


	/**
	 * Genera el json desde el objeto GestionCategoriasDTO
	 */
	public static String gestionCategoriasToJSon(GestionCategoriasDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			
			// accion is sent together with the category fields; the service's reply is parsed by
			// respuestaGestionCategoriasFromJSon.
			jsonObj.put("accion", dto.getAccion());
			jsonObj.put("fuc", dto.getFuc());
			jsonObj.put("codIdioma", dto.getCodIdioma());
			jsonObj.put("idCategoria", dto.getIdCategoria());
			// The parent key is idCategoriaPadre here but catPadre in consultaCategoriaToJSon and
			// in the category responses.
			jsonObj.put("idCategoriaPadre", dto.getIdCategoriaPadre());
			jsonObj.put("nombre", dto.getNombre());
			jsonObj.put("descripcion", dto.getDescripcion());
			jsonObj.put("ivaDefecto", dto.getIvaDefecto());
			jsonObj.put("categoriaDef", dto.getCategoriaDef());
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			Log.e("error json gestionCategoriasToJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}

	/**
	 * Genera el json desde el objeto GestionProductosDTO
	 */
	public static String gestionProductoToJSon(GestionProductosDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fuc", dto.getFuc());
			jsonObj.put("accion", dto.getAccion());
			jsonObj.put("idProducto", dto.getIdProducto());
			jsonObj.put("nombre", dto.getNombre());
			jsonObj.put("descripcion", dto.getDescripcion());
			jsonObj.put("idCategoria", dto.getIdCategoria());
			jsonObj.put("refProducto", dto.getRefProducto());
			jsonObj.put("idTipoMedida", dto.getIdTipoMedida());
			jsonObj.put("importe", dto.getImporte());
			jsonObj.put("codMoneda", dto.getCodMoneda());
			jsonObj.put("codIdioma", dto.getCodIdioma());
			jsonObj.put("impOferta", dto.getImpOferta());
			jsonObj.put("porcentDescuento", dto.getPorcentDescuento());
			jsonObj.put("pais", dto.getPais());
			jsonObj.put("iva", dto.getIva());
			// idCategoriaNew is sent alongside idCategoria, so both category identifiers travel in
			// the same request.
			jsonObj.put("idCategoriaNew", dto.getIdCategoriaNew());
			// img64 carries the Base64 JPEG text from encodeTobase64, so this body can be large; a
			// null image drops the key.
			jsonObj.put("img64", dto.getImg64());
			
			retorno = jsonObj.toString();

		} catch (JSONException e) {
			Log.e("error json gestionProductoToJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}
	
	/**
	 * Genera el objeto MensajeDTO desde el json recibido
	 */
	public static MensajeDTO mensajeDTOFromJSon(String json) {
		MensajeDTO retorno = null;
		try {
			// The DTO is created before parsing but is discarded, and null returned, if the text
			// is not valid JSON or either field is missing.
			retorno = new MensajeDTO();
			JSONObject jsonObj = new JSONObject(json);
			
			// getString also accepts a number and returns its text form, so a numeric value is not
			// treated as an error.
			retorno.setFirma(jsonObj.getString("firma"));
			retorno.setMensaje(jsonObj.getString("mensaje"));
		} catch (JSONException e) {
			Log.e("error json mensajeDTOFromJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}


	/**
	 * Genera el json desde el objeto MensajeDTO
	 */
	public static String mensajeDTOToJSon(MensajeDTO dto) {
		String retorno = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// Uses the same two keys as mensajeDTOFromJSon, so a round trip through both methods
			// keeps firma and mensaje.
			jsonObj.put("firma", dto.getFirma());
			jsonObj.put("mensaje", dto.getMensaje());
			retorno = jsonObj.toString();
		} catch (JSONException e) {
			Log.e("error json mensajeDTOToJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}

	/**
	 * Genera el objeto RespuestaConsultaCategoriasDTO desde el json recibido
	 */
	public static RedCLSRespuestaConsultaCategoriasDTO respuestaConsultaCategoriasFromJSon(
			String json) {
		RedCLSRespuestaConsultaCategoriasDTO retorno = null;
		try {
			// Every field below is read with a get method that throws on a missing key or wrong
			// type, so one bad element makes the whole result null rather than skipping that
			// category.
			retorno = new RedCLSRespuestaConsultaCategoriasDTO();
			
			JSONObject json1 = new JSONObject(json);
			// getInt accepts a number or a numeric string and truncates decimals; for example
			// respCode 0.9 reads as 0.
			retorno.setRespCode(json1.getInt("respCode"));
			retorno.setRespDesc(json1.getString("respDesc"));
			
			// An empty categorias array yields an empty list, not null, while a missing categorias
			// key fails the whole parse.
			JSONArray jsonProductosArray= json1.getJSONArray("categorias");
			List<DataCategoria> categorias = new ArrayList<DataCategoria>();
			for (int i = 0; i < jsonProductosArray.length(); i++) 
			{ 
				DataCategoria categoria = new DataCategoria();
				JSONObject jsonCategorias = jsonProductosArray.getJSONObject(i); 
				
				categoria.setIdCategoria(jsonCategorias.getInt("idCategoria"));
				categoria.setNombre(jsonCategorias.getString("nombre"));
				categoria.setDescripcion(jsonCategorias.getString("descripcion"));
				categoria.setCodIdioma(jsonCategorias.getInt("codIdioma"));
				categoria.setIvaDef(jsonCategorias.getInt("ivaDef"));
				categoria.setCatPadre(jsonCategorias.getInt("catPadre"));
				// The output list keeps the array's order.
				categorias.add(categoria);
				
			} 
			retorno.setCategorias(categorias);
			
		} catch (JSONException e) {
			Log.e("error json respuestaConsultaCategoriasFromJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}

	
	/**
	 * Genera el objeto RespuestaConsultaIva desde el json recibido
	 */
	public static RedCLSRespuestaConsultaIvaDTO respuestaConsultaIvaFromJSon(String json) {
		RedCLSRespuestaConsultaIvaDTO retorno = null;
		try {
			retorno = new RedCLSRespuestaConsultaIvaDTO();

			JSONObject json1 = new JSONObject(json);
			retorno.setRespCode(json1.getInt("respCode"));
			retorno.setRespDesc(json1.getString("respDesc"));
			
			JSONArray jsonProductosArray= json1.getJSONArray("tiposIva");
			List<TiposIva> tiposIva = new ArrayList<TiposIva>();
			for (int i = 0; i < jsonProductosArray.length(); i++) 
			{ 
				TiposIva tipoIva = new TiposIva();
				JSONObject jsonTipoIva = jsonProductosArray.getJSONObject(i); 
				
				tipoIva.setCodPais(jsonTipoIva.getInt("codPais"));
				tipoIva.setIdIva(jsonTipoIva.getInt("idIva"));
				// porcIva is read as a double, so 21 and 21.0 both give 21.0.
				tipoIva.setPorcIva(jsonTipoIva.getDouble("porcIva"));
				tiposIva.add(tipoIva);
				
			} 
			retorno.setTiposIva(tiposIva);
			
		} catch (JSONException e) {
			Log.e("respuestaConsultaIvaFromJSon", "error generando json");
			retorno = null;
		}

		return retorno;
	}

	
	/**
	 * Genera el objeto RespuestaConsultaProductosDTO desde el json recibido
	 */
	public static RedCLSRespuestaConsultaProductoDTO respuestaConsultaProductoFromJSon(
			String json, RedCLSConsultaProductosDTO dto) {
		// The dto parameter is used only for the session passed to the image downloads; it must
		// carry terminal data with a user, otherwise the call chain throws a NullPointerException,
		// which the JSONException catch does not handle.
		RedCLSRespuestaConsultaProductoDTO retorno = null;
		try {
			retorno = new RedCLSRespuestaConsultaProductoDTO();

			JSONObject json1 = new JSONObject(json);
			retorno.setRespCode(json1.getInt("respCode"));
			retorno.setRespDesc(json1.getString("respDesc"));
			
			JSONArray jsonProductosArray= json1.getJSONArray("productos");
			List<DataProducto> productos = new ArrayList<DataProducto>();
			for (int i = 0; i < jsonProductosArray.length(); i++) 
			{ 
				DataProducto producto = new DataProducto();
				JSONObject jsonProducto = jsonProductosArray.getJSONObject(i); 
				
				producto.setFuc(jsonProducto.getString("fuc"));
				producto.setIdProducto(jsonProducto.getInt("idProducto"));
				producto.setNombre(jsonProducto.getString("nombre"));
				producto.setDescripcion(jsonProducto.getString("descripcion"));
				
				ArrayList<Integer>categoria = new ArrayList<Integer>();
				// idCategoria is an array here, so a product can belong to several categories; for
				// example [3,7] gives a list holding 3 then 7.
				JSONArray jsonCategoriaArray= jsonProducto.getJSONArray("idCategoria");
				for (int j = 0; j < jsonCategoriaArray.length(); j++) 
				{
					categoria.add(jsonCategoriaArray.getInt(j));
				}
				producto.setIdCategoria(categoria);
				producto.setRefProducto(jsonProducto.getString("refProducto"));
				producto.setIdTipoMedida(jsonProducto.getInt("idTipoMedida"));
				producto.setImporte(jsonProducto.getDouble("importe"));
				producto.setCodMoneda(jsonProducto.getInt("codMoneda"));
				producto.setCodIdioma(jsonProducto.getInt("codIdioma"));
				producto.setImpOferta(jsonProducto.getDouble("impOferta"));
				producto.setPorcentDescuento(jsonProducto.getDouble("porcentDescuento"));
				producto.setPais(jsonProducto.getInt("pais"));
				producto.setIva(jsonProducto.getInt("iva"));
				// urlImagen has to be set before the download below, because downloadImageFromUrl
				// reads it from the product.
				producto.setUrlImagen(jsonProducto.getString("urlImagen"));
				
				// Each image is fetched synchronously inside the loop, so parsing N products makes
				// N HTTP requests on the calling thread; download errors are swallowed there and
				// do not stop the parse.
				downloadImageFromUrl(producto, dto.getTerminalData().getUser().getJsession());
				productos.add(producto);
				
			} 
			retorno.setProductos(productos);
			
		} catch (JSONException e) {
			Log.e("error json respuesta productos", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}


	/**
	 * Genera el objeto RespuestaConsultaUnidadesMedida desde el json recibido
	 */
	public static RedCLSRespuestaConsultaUnidadesMedidaDTO respuestaConsultaUnidadesMedidaFromJSon(String json) {
		RedCLSRespuestaConsultaUnidadesMedidaDTO retorno = null;
		try {
			retorno = new RedCLSRespuestaConsultaUnidadesMedidaDTO();
			
			JSONObject json1 = new JSONObject(json);
			retorno.setRespCode(json1.getInt("respCode"));
			retorno.setRespDesc(json1.getString("respDesc"));
			
			JSONArray jsonProductosArray= json1.getJSONArray("medidas");
			List<TiposMedida> medidas = new ArrayList<TiposMedida>();
			for (int i = 0; i < jsonProductosArray.length(); i++) 
			{ 
				TiposMedida medida = new TiposMedida();
				JSONObject jsonMedida = jsonProductosArray.getJSONObject(i); 
				
				// Each measure is filled completely before being added, so a missing field in any
				// entry turns the whole response into null.
				medida.setIdMedida(jsonMedida.getInt("idMedida"));
				medida.setCodIdioma(jsonMedida.getInt("codIdioma"));
				medida.setDescripcionMedida(jsonMedida.getString("descripcionMedida"));
				medida.setNombreMedida(jsonMedida.getString("nombreMedida"));
			
				medidas.add(medida);
				
			} 
			retorno.setMedidas(medidas);
		} catch (JSONException e) {
			Log.e("respuestaConsultaUnidadesMedidaFromJSon", "error generando json");
			retorno = null;
		}

		return retorno;
	}

	
	/**
	 * Genera el objeto RespuestaGestionCategorias desde el json recibido
	 */
	
public static RedCLSRespuestaGestionCategoriasDTO respuestaGestionCategoriasFromJSon(String json) {
		
	RedCLSRespuestaGestionCategoriasDTO retorno = null;

		try {
			retorno = new RedCLSRespuestaGestionCategoriasDTO();
			
			JSONObject json1 = new JSONObject(json);
			retorno.setRespCode(json1.getInt("respCode"));
			retorno.setRespDesc(json1.getString("respDesc"));
			
			//categoria
			JSONObject jsonCategoriaObject= json1.getJSONObject("categoria");
			// Re-parsing the object's own text yields a separate JSONObject holding the same
			// values, so the reads below give the same results as reading the original object.
			jsonCategoriaObject = new JSONObject(String.valueOf(jsonCategoriaObject));
			DataCategoria categoria = new DataCategoria();
			
			// These fields match those read for each element in
			// respuestaConsultaCategoriasFromJSon, so both must change together if the category
			// format changes.
			categoria.setIdCategoria(jsonCategoriaObject.getInt("idCategoria"));
			categoria.setNombre(jsonCategoriaObject.getString("nombre"));
			categoria.setDescripcion(jsonCategoriaObject.getString("descripcion"));
			categoria.setCodIdioma(jsonCategoriaObject.getInt("codIdioma"));
			categoria.setIvaDef(jsonCategoriaObject.getInt("ivaDef"));	
			categoria.setCatPadre(jsonCategoriaObject.getInt("catPadre"));

			
			retorno.setCategoria(categoria);

		} catch (JSONException e) {
			Log.e("error json respuestaGestionCategoriasFromJSon", "no se ha podido generar json");
			retorno = null;
		}

		return retorno;
	}


	
	/**
	 * Genera el objeto RespuestaGestionProductoDTO desde el json recibido
	 */
	public static RedCLSRespuestaGestionProductoDTO respuestaGestionProductoFromJSon(String json) {
		
		RedCLSRespuestaGestionProductoDTO retorno = null;
	
			try {
				retorno = new RedCLSRespuestaGestionProductoDTO();
				
				JSONObject json1 = new JSONObject(json);
				retorno.setRespCode(json1.getInt("respCode"));
				retorno.setRespDesc(json1.getString("respDesc"));
				
				//producto
				JSONObject jsonProductoObject= json1.getJSONObject("producto");
				// Same re-parse as in respuestaGestionCategoriasFromJSon: the copy holds the same
				// values as the nested producto object.
				jsonProductoObject = new JSONObject(String.valueOf(jsonProductoObject));
				DataProducto producto = new DataProducto();
				producto.setFuc(jsonProductoObject.getString("fuc"));
				producto.setIdProducto(jsonProductoObject.getInt("idProducto"));
				producto.setNombre(jsonProductoObject.getString("nombre"));
				producto.setDescripcion(jsonProductoObject.getString("descripcion"));
				
				ArrayList<Integer>categoria = new ArrayList<Integer>();
				// As in the product query parser, idCategoria must be an array of integers; a
				// single number here throws and the result becomes null.
				JSONArray jsonCategoriaArray= jsonProductoObject.getJSONArray("idCategoria");
				for (int j = 0; j < jsonCategoriaArray.length(); j++) 
				{
					categoria.add(jsonCategoriaArray.getInt(j));
				}
				producto.setIdCategoria(categoria);
				producto.setRefProducto(jsonProductoObject.getString("refProducto"));
				producto.setIdTipoMedida(jsonProductoObject.getInt("idTipoMedida"));
				producto.setImporte(jsonProductoObject.getDouble("importe"));
				producto.setCodMoneda(jsonProductoObject.getInt("codMoneda"));
				producto.setCodIdioma(jsonProductoObject.getInt("codIdioma"));
				producto.setImpOferta(jsonProductoObject.getDouble("impOferta"));
				producto.setPorcentDescuento(jsonProductoObject.getDouble("porcentDescuento"));
				producto.setPais(jsonProductoObject.getInt("pais"));
				producto.setIva(jsonProductoObject.getInt("iva"));
				// urlImagen is stored, but unlike respuestaConsultaProductoFromJSon this method
				// downloads no image and never sets img64.
				producto.setUrlImagen(jsonProductoObject.getString("urlImagen"));
				
				retorno.setProducto(producto);

			} catch (JSONException e) {
				Log.e("error json respuestaGestionProductoFromJSon", "no se ha podido generar json");
				retorno = null;
			}

			return retorno;
		}


}
