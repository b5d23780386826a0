/*
 * Builds an in-memory SecuPass from its GraphQL form. It reads the key-derivation and encryption
 * settings, rejects any wrapping format other than PKCS8, turns the byte lists into arrays and
 * looks up the public key. The result pairs the encrypted private key with the configuration
 * needed to decrypt it using a password. The decrypted private key is not produced here; it is
 * stored later through its setter.
 */
package com.dravanix.sdk.base.model.graphql.secuPassV3;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.graphql.generated.PrivateKeyEncryptionGQL;
import com.dravanix.sdk.graphql.generated.PrivateKeyWrappingFormatGQL;
import com.dravanix.sdk.graphql.generated.SecuPassGQL;
import com.dravanix.sdk.graphql.generated.SymmetricKeyDerivationGQL;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

/**
 * The private required-args constructor takes only the final fields, in declaration order
 * (encryptedPrivateKey, cryptoConfiguration, publicKey). Reordering those fields therefore changes
 * which value from() passes into which position.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Getter
@NoArgsConstructor(force = true)
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class SecuPassV3 {

    public static SecuPassV3 from(SecuPassGQL secuPassGQL) throws DRAVANIXCryptoException, IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        PrivateKeyEncryptionGQL rawEncryption = secuPassGQL.getEncryptedPrivateKey()
                .getEncryption();
        SymmetricKeyDerivationGQL keyDerivation = rawEncryption.getSymmetricKeyDerivation();

        // configuration
        SupportedAlgorithms.SupportedPasswordGenerationAlgorithm passwordGenerationFunction = extractPasswordGenerationAlgorithm(keyDerivation);

        // This check runs before the IV, algorithm and public key are read, so an unsupported
        // format fails before any further conversion or lookup.
        if (rawEncryption.getParameters().getFormat() != PrivateKeyWrappingFormatGQL.PKCS8) {
            throw new DRAVANIXCryptoException(DRAVANIXCryptoException.ExceptionType.DETERMINE_CRYPTO_ALGORITHM, "At the moment only PKCS8 is supported as private key format at the moment");
        }

        List<Byte> byteListIV = rawEncryption.getParameters().getInitializationVector();
        // The algorithm is matched by the generated enum constant's name, so both enums must use
        // the same constant names.
        SupportedAlgorithms.SupportedSymmetricAlgorithm symmetricAlgorithm = SupportedAlgorithms.SupportedSymmetricAlgorithm.get(rawEncryption.getAlgorithm().name());
        // The iteration count comes straight from the derivation parameters that also supply the
        // salt stored in EncryptedPrivateKey.
        V3CryptoConfiguration cryptoConfiguration = new V3CryptoConfiguration(symmetricAlgorithm, passwordGenerationFunction, keyDerivation.getParameters().getIterations());

        return new SecuPassV3(
                new EncryptedPrivateKey(
                        RequestUtil.byteListToByteArray(secuPassGQL.getEncryptedPrivateKey().getEncryptedKey()),
                        RequestUtil.byteListToByteArray(byteListIV),
                        RequestUtil.byteListToByteArray(keyDerivation.getParameters().getSalt())
                ),
                cryptoConfiguration,
                CryptoUtilV3.getInstance().findPublicKeyFromSecuPass(secuPassGQL)
        );
    }

    private static SupportedAlgorithms.SupportedPasswordGenerationAlgorithm extractPasswordGenerationAlgorithm(SymmetricKeyDerivationGQL keyDerivation) {
        return SupportedAlgorithms.SupportedPasswordGenerationAlgorithm.fromNameAndHash(keyDerivation.getFunction().getName(), keyDerivation.getFunction().getHash());
    }

    EncryptedPrivateKey encryptedPrivateKey;

    /**
     * parameters for decrypting the private key with the password
     */
    V3CryptoConfiguration cryptoConfiguration;

    PublicKey publicKey;

    /**
     * This field is not final and is not a constructor parameter, so it is null after from() until
     * the setter is called.
     */
    @Setter
    @NonFinal
    PrivateKey privateKey;
}
