/*
 * Chooses the request body parser once headers are read: d_2 on the branch logged as chunked, and
 * b_2 sized by l() when k() holds and l() is positive. Otherwise it passes c() to a().b and takes
 * a().b() as the next parser.
 */
package com.networkbench.agent.impl.o.c;

/**
 * Header parser for HTTP requests.
 */
public class h extends f {

	public h(a_2 parser) {
		super(parser);
	}

	@Override
	protected a_2 j() {
        com.networkbench.agent.impl.m.f.c("request header parsed over");
		a_2 parser = null;
		if (m()) {
            com.networkbench.agent.impl.m.f.c("is chunked transfer encoding");
			parser = new d_2(this);
		} else if (k() && l() > 0) {
            com.networkbench.agent.impl.m.f.c("is content length encoding");
			parser = new b_2(this, l());
		} else {
            com.networkbench.agent.impl.m.f.c("is other encoding");
            a().b(c());
            parser = a().b();
		}
		com.networkbench.agent.impl.m.b_2.a(parser);
		return parser;
	}


}
