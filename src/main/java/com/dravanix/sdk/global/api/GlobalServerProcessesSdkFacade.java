/*
 * Public entry point for managing forwarded inboxes. It checks that every given address is a valid
 * email address, then hands the call to an InboxAdapter built from the user context. The adapter
 * is created on first use and reused afterwards, so every operation runs with the same context. It
 * can be built from a ready UserContext or from a user DTO plus server URI, which
 * UserContextFactory turns into one.
 */
package com.dravanix.sdk.global.api;

import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.global.api.exception.DRAVANIXGlobalServerProcessesException;
import com.dravanix.sdk.global.spi.http.adapter.InboxAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(onConstructor = @__(@SuppressFBWarnings(justification = "generated code")))
public class GlobalServerProcessesSdkFacade {
    private final UserContext userContext;
    private InboxAdapter inboxAdapter;

    @SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE", justification = "This check does not take into account, that this constructor is called by projects having the sdk as a dependency at which point these null checks are very important")
    public GlobalServerProcessesSdkFacade(@NonNull UserDTO user, @NonNull URI serverUri) {
        // Delegates to the generated one-argument constructor; Lombok's @NonNull makes a null user
        // or URI fail before the factory is reached.
        this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
    }

    public void addForwardedInboxes(List<String> inboxOwnerAddresses) throws DRAVANIXGlobalServerProcessesException, GenericDRAVANIXException {
        // Validation runs before any request, so one bad entry means nothing is sent; an empty
        // list passes and still goes on to the adapter.
        doValidateAllEntriesAreEmailAddresses(inboxOwnerAddresses, "addForwardedInboxes");
        getInboxAdapter().addForwardedInboxes(inboxOwnerAddresses);
    }

    private void doValidateAllEntriesAreEmailAddresses(Collection<String> inboxOwnerAddresses, String callingMethod) throws DRAVANIXGlobalServerProcessesException {
        var nonEmailEntries = inboxOwnerAddresses.stream().filter(inboxAddress -> ! ValidationUtil.isValidEmail(inboxAddress)).collect(Collectors.toList());
        if (! nonEmailEntries.isEmpty()) {
            throw new DRAVANIXGlobalServerProcessesException(callingMethod + ": These are not valid email addresses", nonEmailEntries);
        }
    }

    public List<String> getAllForwardedInboxes() throws GenericDRAVANIXException, DRAVANIXGlobalServerProcessesException {
        return getInboxAdapter().getAllForwardedInboxes();
    }

    protected InboxAdapter getInboxAdapter() {
        if (inboxAdapter == null) {
            inboxAdapter = new InboxAdapter(userContext);
        }
        return inboxAdapter;
    }

    public void removeForwardedInboxes(List<String> inboxOwnerAddresses) throws GenericDRAVANIXException, DRAVANIXGlobalServerProcessesException {
        doValidateAllEntriesAreEmailAddresses(inboxOwnerAddresses, "removeForwardedInboxes");
        getInboxAdapter().removeForwardedInboxes(inboxOwnerAddresses);
    }
}
