package icg.android.fingerprint;

public interface FingerprintListener {
	void fingerprintRegistered(String fingerprintData);
	/** The seller whose stored fingerprint matched; -1 when none did. */
	void sellerIdentified(int sellerId);
}
