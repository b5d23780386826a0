/*
 * Builds DRAVANIXUser objects for three roles: a user who logs in with credentials, a recipient
 * identified by an email address with an optional public key, and a share member assembled from
 * known fields. Each method creates a new user and only fills in fields, so calls share no state,
 * and the recipient checks run before any user is returned.
 */
package com.dravanix.sdk.base.spi;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.base.model.DRAVANIXKeyPair;
import com.dravanix.sdk.base.model.DRAVANIXUser;

import java.security.PublicKey;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class UserFactory {

    public static DRAVANIXUser createUser(String usernameOrEmail, String password) {
        return createUser(usernameOrEmail, password, null);
    }

    /**
     * The identifier is routed by its format: a string that ValidationUtil accepts as an email
     * goes to the address field, and anything else becomes the username. secusharePass is stored
     * as given, and the two-argument overload passes null.
     */
    public static DRAVANIXUser createUser(String usernameOrEmail, String password, String secusharePass) {
        DRAVANIXUser user = new DRAVANIXUser();
        if (ValidationUtil.isValidEmail(usernameOrEmail)) {
            user.setAddress(usernameOrEmail);
        } else {
            user.setUsername(usernameOrEmail);
        }
        user.setSecuPass(secusharePass);
        user.setPassword(password);
        return user;
    }

    public static DRAVANIXUser createRecipient(String emailAddress, PublicKey publicKey, String publicKeyHash) {
        DRAVANIXUser user = new DRAVANIXUser();

        if (!ValidationUtil.isValidEmail(emailAddress)) {
            throw new IllegalArgumentException("Recipient has to be an email address: " + emailAddress);
        }
        // The algorithm check runs before the pairing rule below, so an unsupported key fails with
        // this message even when its hash is also missing.
        if (publicKey != null && !SupportedAlgorithms.SupportedAsymmetricAlgorithm.isSupported(publicKey.getAlgorithm())) {
            throw new IllegalArgumentException("The provided public key can not be used for the configured algorithm: " + publicKey.getAlgorithm());
        }

        user.setAddress(emailAddress);
        // Key and hash must both be given or both be null. Only the first case attaches a key
        // pair, and the all-null case returns a recipient that carries just the address.
        if (publicKey != null && publicKeyHash != null) {
            user.setKeyPair(new DRAVANIXKeyPair(publicKey, publicKeyHash));
        } else if (publicKey != null) {
            throw new IllegalArgumentException("PublicKey and PublicKeyHash can only come together. PublicKeyHash was missing");
        } else if (publicKeyHash != null) {
            throw new IllegalArgumentException("PublicKey and PublicKeyHash can only come together. PublicKey was missing");
        }

        return user;
    }

    public static DRAVANIXUser createRecipient(String emailAddress) {
        return createRecipient(emailAddress, null, null);
    }

    /**
     * Nothing is validated here: all three values are stored exactly as given, so an address that
     * is not an email is accepted.
     */
    public static DRAVANIXUser createShareMemberUser(String uuid, String username, String address) {
        DRAVANIXUser user = new DRAVANIXUser();
        user.setUuid(uuid);
        user.setUsername(username);
        user.setAddress(address);
        return user;
    }

}
