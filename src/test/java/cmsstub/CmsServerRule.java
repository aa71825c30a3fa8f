package cmsstub;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import org.junit.rules.ExternalResource;

/** The CMS replacement on a free port for one test, with the client's base URL pointed at it. */
public class CmsServerRule extends ExternalResource {

    private CmsServer server;

    @Override
    protected void before() throws Throwable {
        server = CmsServer.start(0);
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(CTMediaCloudRequest.BASE_URL_PROPERTY);
    }

    public CmsServer server() {
        return server;
    }
}
