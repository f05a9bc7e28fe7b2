package com.torlano.sifinca21;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int estado_elemento_inventario = 2130903040;
        public static final int tipo_elemento_inventario = 2130903041;
        public static final int tipo_gasto = 2130903042;
        public static final int tipo_pasivo = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static final int amarillo = 2131099675;
        public static final int azul = 2131099678;
        public static final int black = 2131099683;
        public static final int blue = 2131099684;
        public static final int brown = 2131099691;
        public static final int gris = 2131099744;
        public static final int orange = 2131100235;
        public static final int purple_200 = 2131100244;
        public static final int purple_500 = 2131100245;
        public static final int purple_700 = 2131100246;
        public static final int rojo = 2131100249;
        public static final int teal_200 = 2131100260;
        public static final int teal_700 = 2131100261;
        public static final int verde = 2131100264;
        public static final int verde2 = 2131100265;
        public static final int white = 2131100266;

        private color() {
        }
    }

    public static final class drawable {
        public static final int basura = 2131230836;
        public static final int bill = 2131230837;
        public static final int fondo1 = 2131230851;
        public static final int foreground1 = 2131230852;
        public static final int ic_launcher_background = 2131230855;
        public static final int ic_launcher_foreground = 2131230856;
        public static final int icono1 = 2131230864;
        public static final int icono2 = 2131230865;
        public static final int img_estadof = 2131230866;
        public static final int img_gastos = 2131230867;
        public static final int img_grafica = 2131230868;
        public static final int img_info = 2131230869;
        public static final int img_ingresos = 2131230870;
        public static final int img_inventario = 2131230871;
        public static final int img_pasivos = 2131230872;
        public static final int img_perfil = 2131230873;
        public static final int img_recoleccion = 2131230874;

        private drawable() {
        }
    }

    public static final class id {
        public static final int acepta_normas_reg = 2131296304;
        public static final int apellidosR = 2131296337;
        public static final int b_cambia_clave = 2131296345;
        public static final int b_consulta_gastos = 2131296346;
        public static final int b_consulta_ingresos = 2131296347;
        public static final int b_consulta_inventario = 2131296348;
        public static final int b_consulta_pasivos = 2131296349;
        public static final int b_editar = 2131296350;
        public static final int b_elimina_todos_datos = 2131296351;
        public static final int b_estadof = 2131296352;
        public static final int b_gastos = 2131296353;
        public static final int b_grafica = 2131296354;
        public static final int b_guarda_elemento_inventario = 2131296355;
        public static final int b_guarda_gasto = 2131296356;
        public static final int b_guarda_ingreso = 2131296357;
        public static final int b_guarda_pasivos = 2131296358;
        public static final int b_info = 2131296359;
        public static final int b_ingresos = 2131296360;
        public static final int b_inventario = 2131296361;
        public static final int b_mensaje_servidor = 2131296362;
        public static final int b_pasivos = 2131296363;
        public static final int b_perfil = 2131296364;
        public static final int b_recoleccion = 2131296365;
        public static final int boton_gregistro = 2131296372;
        public static final int boton_ingreso = 2131296373;
        public static final int boton_registro = 2131296374;
        public static final int boton_ter_legales = 2131296375;
        public static final int cantidad_elemento_inventario = 2131296385;
        public static final int cantidad_gasto = 2131296386;
        public static final int cantidad_ingreso = 2131296387;
        public static final int clave1 = 2131296401;
        public static final int clave2 = 2131296402;
        public static final int claveET = 2131296403;
        public static final int correo_e_registro = 2131296419;
        public static final int costo_depreciacion_compra = 2131296421;
        public static final int costo_depreciacion_elemento_inventario = 2131296422;
        public static final int descripcion_elemento_inventario = 2131296436;
        public static final int descripcion_gasto = 2131296437;
        public static final int descripcion_ingreso = 2131296438;
        public static final int descripcion_pasivo = 2131296439;
        public static final int dirFincaR = 2131296447;
        public static final int et_apellidos_perfil = 2131296474;
        public static final int et_clave_bbd = 2131296475;
        public static final int et_clave_cc = 2131296476;
        public static final int et_correo_perfil = 2131296477;
        public static final int et_mensaje_consulta = 2131296478;
        public static final int et_n_clave1 = 2131296479;
        public static final int et_n_clave2 = 2131296480;
        public static final int et_nombre_finca_perfil = 2131296481;
        public static final int et_nombres_perfil = 2131296482;
        public static final int et_telefono_perfil = 2131296483;
        public static final int et_vereda_finca_perfil = 2131296484;
        public static final int fecha_consulta_gasto = 2131296489;
        public static final int fecha_consulta_ingresos = 2131296490;
        public static final int fecha_elemento_inventario = 2131296491;
        public static final int fecha_gasto = 2131296492;
        public static final int fecha_ingreso = 2131296493;
        public static final int fecha_plazo_pago = 2131296494;
        public static final int idUR = 2131296528;
        public static final int layout_compra_ele = 2131296545;
        public static final int layoutalerta3 = 2131296546;
        public static final int linear_layout_grafica = 2131296553;
        public static final int monto_deuda = 2131296588;
        public static final int nomFincaR = 2131296626;
        public static final int nombresR = 2131296627;
        public static final int spinner_estado_elemento_compra = 2131296707;
        public static final int spinner_estado_elemento_inventario = 2131296708;
        public static final int spinner_tipo_elemento_inventario = 2131296709;
        public static final int spinner_tipo_gasto = 2131296710;
        public static final int spinner_tipo_pasivo = 2131296711;
        public static final int tabla_gastos = 2131296734;
        public static final int tabla_ingresos = 2131296735;
        public static final int tabla_inventario = 2131296736;
        public static final int tabla_pasivos = 2131296737;
        public static final int tabla_recoleccion = 2131296738;
        public static final int telefono = 2131296752;
        public static final int usuarioET = 2131296790;
        public static final int v_total_elemento_inventario = 2131296791;
        public static final int v_total_gasto = 2131296792;
        public static final int v_total_ingreso = 2131296793;
        public static final int v_unitario_elemento_inventario = 2131296794;
        public static final int v_unitario_gasto = 2131296795;
        public static final int v_unitario_ingreso = 2131296796;
        public static final int view_imagen_grafica = 2131296798;
        public static final int webview_perfil = 2131296807;
        public static final int webview_recuperar_clave = 2131296808;
        public static final int webview_registro = 2131296809;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_consulta_gastos = 2131492892;
        public static final int activity_consulta_ingresos = 2131492893;
        public static final int activity_consulta_inventario = 2131492894;
        public static final int activity_consulta_pasivos = 2131492895;
        public static final int activity_estadofinanciero = 2131492896;
        public static final int activity_gastos = 2131492897;
        public static final int activity_grafica = 2131492898;
        public static final int activity_info = 2131492899;
        public static final int activity_ingresos = 2131492900;
        public static final int activity_inventario = 2131492901;
        public static final int activity_main = 2131492902;
        public static final int activity_pantallaprincipal = 2131492903;
        public static final int activity_pasivos = 2131492904;
        public static final int activity_perfil = 2131492905;
        public static final int activity_recoleccion = 2131492906;
        public static final int activity_registro = 2131492907;
        public static final int activity_terminos_legales = 2131492908;
        public static final int alerta3 = 2131492909;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_background = 2131623937;
        public static final int ic_launcher_foreground = 2131623938;
        public static final int ic_launcher_round = 2131623939;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int apellidos = 2131755036;
        public static final int app_name = 2131755037;
        public static final int aprobacion = 2131755039;
        public static final int b_consulta = 2131755040;
        public static final int b_consulta_inventario = 2131755041;
        public static final int b_guardar = 2131755042;
        public static final int b_mensaje_servidor_s = 2131755043;
        public static final int b_ter_leg = 2131755044;
        public static final int bienvenido = 2131755045;
        public static final int cambiar = 2131755052;
        public static final int cantidad = 2131755053;
        public static final int clave_anterior = 2131755057;
        public static final int consulta_pasivos = 2131755059;
        public static final int correo_e = 2131755060;
        public static final int costo_depreciacion_elemento = 2131755061;
        public static final int costo_depreciacion_inventario_s = 2131755062;
        public static final int descripcion = 2131755063;
        public static final int estado_elemento = 2131755066;
        public static final int fecha = 2131755070;
        public static final int fecha_c = 2131755071;
        public static final int fecha_pago = 2131755072;
        public static final int fecha_plazo_pago = 2131755073;
        public static final int guardar_registro = 2131755074;
        public static final int informacion = 2131755077;
        public static final int ingresar = 2131755078;
        public static final int instrucciones_uso0 = 2131755079;
        public static final int instrucciones_uso1 = 2131755080;
        public static final int instrucciones_uso2 = 2131755081;
        public static final int instrucciones_uso3 = 2131755082;
        public static final int instrucciones_uso4 = 2131755083;
        public static final int instrucciones_uso5 = 2131755084;
        public static final int instrucciones_uso6 = 2131755085;
        public static final int instrucciones_uso7 = 2131755086;
        public static final int instrucciones_uso8 = 2131755087;
        public static final int instrucciones_uso9 = 2131755088;
        public static final int mensaje_consulta = 2131755121;
        public static final int monto_deuda = 2131755122;
        public static final int nombre_finca = 2131755179;
        public static final int nombres = 2131755180;
        public static final int nueva_clave1 = 2131755181;
        public static final int nueva_clave2 = 2131755182;
        public static final int patrimonio = 2131755188;
        public static final int profesional1 = 2131755189;
        public static final int registrarse = 2131755190;
        public static final int t_editar = 2131755193;
        public static final int t_elimina_todos_datos = 2131755194;
        public static final int telefono = 2131755195;
        public static final int terminos_legales = 2131755196;
        public static final int tipo_gasto_s = 2131755197;
        public static final int tipo_pasivo = 2131755198;
        public static final int tipo_t = 2131755199;
        public static final int titulo_consulta_gastos = 2131755200;
        public static final int titulo_consulta_ingresos = 2131755201;
        public static final int titulo_consulta_inventario = 2131755202;
        public static final int titulo_consulta_recoleccion = 2131755203;
        public static final int titulo_gastos = 2131755204;
        public static final int titulo_ingresos = 2131755205;
        public static final int titulo_inventario = 2131755206;
        public static final int titulo_pasivos = 2131755207;
        public static final int titulo_patrimonio = 2131755208;
        public static final int titulo_perfil = 2131755209;
        public static final int titulo_registro = 2131755210;
        public static final int total_costo_depreciacion = 2131755211;
        public static final int total_tabla_gastos = 2131755212;
        public static final int total_tabla_ingresos = 2131755213;
        public static final int total_tabla_inventario = 2131755214;
        public static final int total_tabla_pasivos = 2131755215;
        public static final int total_tabla_recoleccion = 2131755216;
        public static final int total_tabla_recolectado = 2131755217;
        public static final int valor_total = 2131755218;
        public static final int valor_unitario = 2131755219;
        public static final int vereda_finca = 2131755220;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Sifinca21 = 2131821128;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
