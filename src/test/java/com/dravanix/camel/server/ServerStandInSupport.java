package com.dravanix.camel.server;

import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.stubs.server.ServerStandIn;

import java.nio.file.Path;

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
        user(registry, url, ADMIN, "Admin-Pass-1", "Admin-SecuPass-1");
        user(registry, url, ALICE, "Alice-Pass-1", "Alice-SecuPass-1");
        user(registry, url, BOB, "Bob-Pass-1", "Bob-SecuPass-1");
    }

    private static void user(DynamicPropertyRegistry registry, String url, String email, String password, String secuPass) {
        String key = "connections.users[" + url + "][" + email + "]";
        registry.add(key + ".password", () -> password);
        registry.add(key + ".secuPass", () -> secuPass);
    }

    /** A user of the stand-in as the SDK's facades take it, for checking the stand-in's state. */
    public static UserDTO user(String email) {
        return switch (email) {
            case ADMIN -> UserFactoryFacade.createUser(ADMIN, "Admin-Pass-1", "Admin-SecuPass-1");
            case ALICE -> UserFactoryFacade.createUser(ALICE, "Alice-Pass-1", "Alice-SecuPass-1");
            case BOB -> UserFactoryFacade.createUser(BOB, "Bob-Pass-1", "Bob-SecuPass-1");
            default -> throw new IllegalArgumentException(email);
        };
    }
}
