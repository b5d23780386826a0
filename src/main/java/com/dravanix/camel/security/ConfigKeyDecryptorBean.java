/*
 * Registers the string encryptor as the bean jasyptStringEncryptor. It uses the same password,
 * algorithm and iteration count as the command-line encryptor, so values produced there can be
 * decrypted here. The encryptor is wrapped so that decryption failures are reported rather than
 * thrown.
 */
package com.dravanix.camel.security;

import com.dravanix.camel.config.ErrorCollectingAssert;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConfigKeyDecryptorBean {

    @Bean(name = "jasyptStringEncryptor")
    public StringEncryptor stringEncryptor(ObjectProvider<ErrorCollectingAssert> errorCollector) {
        var encryptor = new PooledPBEStringEncryptor();
        encryptor.setProvider(new BouncyCastleProvider());

        var config = new SimpleStringPBEConfig();
        config.setPassword(ConfigKeyEncryptionConfiguration.getConfigurationPassword());
        config.setAlgorithm(ConfigKeyEncryptionConfiguration.ALGORITHM);
        config.setKeyObtentionIterations(ConfigKeyEncryptionConfiguration.PASSWORD_HASH_ITERATIONS);
        config.setPoolSize(ConfigKeyEncryptionConfiguration.POOL_SIZE);
        encryptor.setConfig(config);
        return new SensitiveDataHidingStringEncryptor(encryptor, errorCollector);
    }

}
