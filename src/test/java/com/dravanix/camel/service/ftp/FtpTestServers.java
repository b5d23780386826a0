package com.dravanix.camel.service.ftp;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Real FTP (Apache FtpServer) and SFTP (MINA SSHD) servers on 127.0.0.1 for the tests, each user with its own home folder.
 */
final class FtpTestServers {

    static final String PASSWORD = "secret";

    private FtpTestServers() {
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket closes again on return, so the port
        // is free only as of that moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts an FTP server whose users (name = home folder name below root) may write.
     */
    static FtpServer startFtp(int port, Path root, String... users) throws FtpException, IOException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());

        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        // Passwords are stored and compared as given, so users log in with PASSWORD exactly.
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = userManagerFactory.createUserManager();
        for (String name : users) {
            // Each user's home folder is named after the user below root and is created if
            // missing.
            Path home = Files.createDirectories(root.resolve(name));
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setPassword(PASSWORD);
            user.setHomeDirectory(home.toString());
            // Without WritePermission, Apache FtpServer refuses uploads, deletes and renames, all
            // of which the jobs need.
            user.setAuthorities(List.of(new WritePermission()));
            userManager.save(user);
        }
        serverFactory.setUserManager(userManager);

        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    /**
     * Starts an SFTP server on a free port whose only user sees root as its file system.
     */
    static SshServer startSftp(Path root, String user) throws IOException {
        Files.createDirectories(root);
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // After start(), getPort() answers the port the system assigned, which is what the test
        // registers as ft.sftpPort.
        server.setPort(0);
        // No key file is given, so the host key is generated when the server starts and differs on
        // each run.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the one given user with PASSWORD is accepted; every other name is refused.
        server.setPasswordAuthenticator((name, password, session) -> user.equals(name) && PASSWORD.equals(password));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Every session sees root as its file system root, so a client's /out is root/out.
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        return server;
    }
}
