/*
 * Signs a text with RSA: the Base64 PKCS#8 private key is decoded into a key object, a SHA-1 with
 * RSA signature is computed over the text, and the signature bytes are returned Base64-encoded.
 * Any failure is printed and gives null.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	

	/**
	 * 算法名
	 */
	private static final String ALGORITHM_RSA = "RSA";

	/**
	 * 签名算法
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/**
	 * 字符编码
	 */
	private static final String CHARSET = "UTF-8";
	
	/**
	* @param content  待签名内容
	* @param privateKey  Base64编码的PKCS8私钥
	* @return 签名结果，失败时为null
	*/
	public static String sign(String content,String privateKey) {
		String result=null;
		try {
			// 得到私钥
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);

			// 签名
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(priKey);
			// The signature covers the UTF-8 bytes, so a verifier must use the same encoding.
			signature.update(content.getBytes(CHARSET));

			byte[] signed = signature.sign();
			result=Base64Codec.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
