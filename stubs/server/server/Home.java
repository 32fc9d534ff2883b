/*
 * Part of the server replacement (see StubServer): the home screen's slides.
 */
package server;

public class Home implements StubServer.Module {

	public void register(final StubServer server) {
		// GetSlide (w, h): the slide show, one model holding its pictures
		server.handle("GetSlide", request -> server.table("slides"));
	}
}
