package com.dravanix.camel.server;

import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.stubs.server.ServerStandIn;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.springframework.test.context.DynamicPropertyRegistry;

/**
 * Starts the product server stand-in (stubs/) on a free port with the users of stubs/server-users.json, and
 * hands its address and those users to a test's settings: {@code ${stub.server.url}} and
 * {@code connections.users} for admin, alice and bob.
 */
public final class ServerStandInSupport {

    public static final String ADMIN = "admin@example.com";
    public static final String ALICE = "alice@example.com";
    public static final String BOB = "bob@example.com";
    public static final String CAROL = "carol@example.com";

    /** Password and SecuPass of each user handed to the settings, as stubs/server-users.json seeds them. */
    private static final Map<String, List<String>> CREDENTIALS = Map.of(
            ADMIN, List.of("Admin-Pass-1", "Admin-SecuPass-1"),
            ALICE, List.of("Alice-Pass-1", "Alice-SecuPass-1"),
            BOB, List.of("Bob-Pass-1", "Bob-SecuPass-1"));

    private ServerStandInSupport() {
    }

    /** Starts the stand-in (stop it with {@link ServerStandIn#stop()} after the test class) and answers its address. */
    public static String start() {
        try {
            ServerStandIn.stop();
            return "http://localhost:" + ServerStandIn.start(0, Path.of("stubs/server-users.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(DynamicPropertyRegistry registry, String url) {
        registry.add("stub.server.url", () -> url);
        CREDENTIALS.forEach((email, credentials) -> {
            String key = "connections.users[" + url + "][" + email + "]";
            registry.add(key + ".password", () -> credentials.get(0));
            registry.add(key + ".secuPass", () -> credentials.get(1));
        });
    }

    /** A user of the stand-in as the SDK's facades take it, for checking the stand-in's state. */
    public static UserDTO user(String email) {
        List<String> credentials = CREDENTIALS.get(email);
        if (credentials == null) {
            throw new IllegalArgumentException(email);
        }
        return UserFactoryFacade.createUser(email, credentials.get(0), credentials.get(1));
    }
}
