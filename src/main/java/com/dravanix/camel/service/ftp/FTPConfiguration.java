/*
 * Holds the settings for one remote file server and checks them before use. Lombok generates the
 * accessors and both constructors, and the field initializers supply defaults only when the
 * no-argument constructor is used. prepareAndValidate reports each problem through the given
 * AssertConfiguration. It uses validateFilePath for the three local key and certificate files,
 * whose messages embed remoteServerInformation so that a report names the server. The nested enums
 * carry per-value data that other code reads: a lowercase scheme name, a commons-net file type
 * constant, and whether FTPS is implicit.
 */
package com.dravanix.camel.service.ftp;

import com.dravanix.camel.config.ValidatingConfigurationObject;
import com.dravanix.camel.config.verification.AssertConfiguration;
import com.dravanix.camel.util.PathUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.component.file.GenericFileExist;
import org.apache.camel.component.file.remote.RemoteFileConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                    justification = "Some path traversal is possible with the configuration files (e.g. sftpPrivateKeyFile), " +
                                    "but all properties configured here are set up by the administrator in the application.yml file. " +
                                    "As with other places where this is the case, we just have to assume that the administrator of the " +
                                    "ProcessClient is also the administrator of the machine it is running on and it would thus be pointless " +
                                    "for them to do a path traversal attack")
public class FTPConfiguration implements ValidatingConfigurationObject {
    private Protocol protocol;
    private String host;
    private Integer port;

    /**
     * Default login name when none is configured; it is also part of the key built from username,
     * host and port that identifies this server.
     */
    private String username = "anonymous";
    private String password;
    private String account;

    private boolean passiveMode = false;
    private TransferMode transferMode = TransferMode.BINARY;
    private RemoteFileConfiguration.PathSeparator separator = RemoteFileConfiguration.PathSeparator.Auto;
    private GenericFileExist fileExist = GenericFileExist.Override;
    private String chmod;
    private boolean fastExistsCheck = true;


    //SFTP
    private String sftpPrivateKeyFile;
    private String sftpPrivateKeyPass;
    private String sftpKnownHosts;

    //FTPS
    private String ftpsCertificateFile;
    private String ftpsCertificatePass;
    private FtpsMode ftpsMode = FtpsMode.EXPLICIT;

    /**
     * Builds a new PathUtil on each call, using the configured separator, which defaults to Auto.
     */
    public PathUtil getPathUtil() {
        return PathUtil.builder()
                .pathSeparator(getSeparator())
                .build();
    }

    @Override
    public void prepareAndValidate(AssertConfiguration configuration) {

        // Move is the one fileExist value refused here; every other GenericFileExist value passes
        // this check.
        if (fileExist == GenericFileExist.Move) {
            configuration.rejectWithMessage("FTPConfiguration: \"Move\" can not be used as fileExist action");
        }

        validateFilePath(configuration, "sftpPrivateKeyFile", this.sftpPrivateKeyFile);
        validateFilePath(configuration, "sftpKnownHosts", this.sftpKnownHosts);
        validateFilePath(configuration, "ftpsCertificateFile", this.ftpsCertificateFile);

        //Either a private key file or a password, not both
        if (StringUtils.isNotBlank(this.sftpPrivateKeyFile) && StringUtils.isNotBlank(this.password)) {
            configuration.rejectWithMessage("Either use a private key file or username/password for authentication");
        }

        //The certificate password may only be set together with a certificate file
        if (StringUtils.isBlank(this.ftpsCertificateFile)) {
            configuration.blank(this.ftpsCertificatePass,
                    "The \"ftpsCertificatePass\" should only be used when setting up an encrypted \"ftpsCertificateFile\"");
        }
    }

    public String remoteServerInformation() {
        return this.protocol + "://"
                + this.username + "@"
                + this.host + ":" + this.getPort();
    }

    private void validateFilePath(AssertConfiguration configuration, String name, String path) {
        final String message = "FTP Server " + remoteServerInformation() + ": " + name + " with path \"" + path + "\"";

        // Blank or null paths are skipped, so unset files pass; Paths.get can throw for a
        // malformed path, which is reported as invalid rather than as missing.
        if (StringUtils.isNotBlank(path)) {
            try {
                if (!Files.exists(Paths.get(path))) {
                    configuration.rejectWithMessage(message + " does not exist");
                }
            }
            catch (Exception e) {
                configuration.rejectWithMessage(message + " is not a valid file path");
            }
        }
    }

    @AllArgsConstructor
    @Getter
    public enum Protocol {
        FTP("ftp"),
        SFTP("sftp"),
        FTPS("ftps");

        private final String asString;
    }

    @AllArgsConstructor
    @Getter
    public enum TransferMode {
        /**
         * Maps each mode to the file type constant that commons-net expects.
         */
        BINARY(FTP.BINARY_FILE_TYPE),
        ASCII(FTP.ASCII_FILE_TYPE);

        private final int commonsNetConstant;
    }

    @AllArgsConstructor
    @Getter
    public enum FtpsMode {
        EXPLICIT(false),
        IMPLICIT(true);

        private final boolean implicit;
    }
}
